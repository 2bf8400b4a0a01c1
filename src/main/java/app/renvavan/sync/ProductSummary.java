package app.renvavan.sync;

import java.util.ArrayList;

/**
 * Title plus tags for one product.
 */
public final class ProductSummary {
    public final String title;
    public final ArrayList tags;

    public ProductSummary(String str, ArrayList arrayList) {
        this.title = str;
        // Kept by reference, so later caller changes show through.
        this.tags = arrayList;
    }
}
