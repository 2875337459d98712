/*
 * The sender nested in SendNewMessage: id is an int, name and image default to empty strings, and
 * only id and name have getters here.
 */
package co.valmera.app.data.model.openvidu;

/** The sender of a chat message. */
public class User {
    private int id;
    private String name = "";
    private String image = "";

    public User(int id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public int getId() { return id; }

    public String getName() { return name; }
}
