/*
 * Wraps any card model as an Object fixed at construction, so readers must cast it to the model of
 * the card's type.
 */
package co.valmera.app.data.model.wellenia.cards;

/** Holds the fetched model of a card, whatever its type (read as data / getData()). */
public class DynamicCardData {
    private final Object data;

    public DynamicCardData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
