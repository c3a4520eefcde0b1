/*
 * A tab entry with an id and a name, plus a checked flag that is set only through the constructor
 * and setIsChecked.
 */
package cn.fennedex.mom.model;

public class Category {
    private String id;
    private String name;
    // Which tab is selected on screen; not part of the JSON.
    private transient boolean isChecked;

    public Category(String id, String name, boolean isChecked) {
        this.id = id;
        this.name = name;
        this.isChecked = isChecked;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * A Category built by Gson keeps false here until this setter is called.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
