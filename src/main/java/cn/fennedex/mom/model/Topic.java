/*
 * A topic with an id, title, thumbnail and its users; it can be serialized into an Intent extra
 * because User, the element type of users, is Serializable too.
 */
package cn.fennedex.mom.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Topic implements Serializable {
    private String id;
    private String title;
    private String thumb;
    private ArrayList<User> users;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public ArrayList<User> getUsers() {
        return users;
    }
}
