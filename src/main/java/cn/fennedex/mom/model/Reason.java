package cn.fennedex.mom.model;

/**
 * What a points change was for, parsed from Point's reason text.
 */
public class Reason {
    /**
     * Null when the parsed reason text has no title key.
     */
    private String title;

    public String getTitle() {
        return title;
    }
}
