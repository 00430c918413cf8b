/*
 * Immutable holder for one pin. PinStore treats the id as the favourite's identity, and the filter
 * matches on the description.
 */
package pin;

/** A pin of a board: its id, the URL of its image and its description. */
public class PinItem {

    public final int id;
    public final String imageUrl;
    public final String description;

    public PinItem(int id, String imageUrl, String description) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.description = description;
    }
}
