package app.renvavan.sync;

import java.util.Comparator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Kinds 0 and 2 are identical, and so are kinds 1 and 4. Kinds 0 and 2 pass value lengths with the
 * arguments swapped. Entries need String values, kind 3 needs StoreBranch, and other kinds need
 * JSONObject.
 */
public final class EntryComparator implements Comparator {
    public final int kind;

    public EntryComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 0:
                return kotlin.comparisons.ComparisonsKt.compareValues(((String) ((Map.Entry) b).getValue()).length(), ((String) ((Map.Entry) a).getValue()).length());
            case 1:
                return kotlin.comparisons.ComparisonsKt.compareValues((String) ((Map.Entry) a).getValue(), (String) ((Map.Entry) b).getValue());
            case 2:
                return kotlin.comparisons.ComparisonsKt.compareValues(((String) ((Map.Entry) b).getValue()).length(), ((String) ((Map.Entry) a).getValue()).length());
            case 3:
                return kotlin.comparisons.ComparisonsKt.compareValues(((StoreBranch) a).sortKey, ((StoreBranch) b).sortKey);
            case 4:
                return kotlin.comparisons.ComparisonsKt.compareValues((String) ((Map.Entry) a).getValue(), (String) ((Map.Entry) b).getValue());
            default:
                // A missing dueAt gives optString's empty string rather than an exception.
                return kotlin.comparisons.ComparisonsKt.compareValues(((JSONObject) a).optString("dueAt"), ((JSONObject) b).optString("dueAt"));
        }
    }
}
