/*
 * Holds a title and a raw ArrayList of tags in final fields; the list is stored as passed, not
 * copied.
 */
package app.renvavan.sync;

import java.util.ArrayList;

public final class ProductSummary {
    public final String title;
    public final ArrayList tags;

    public ProductSummary(String title, ArrayList tags) {
        this.title = title;
        this.tags = tags;
    }
}
