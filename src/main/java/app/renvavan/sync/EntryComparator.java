package app.renvavan.sync;

import java.util.Comparator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Kinds 0 and 2 are identical, and so are kinds 1 and 4. Kinds 0 and 2 pass value lengths with the
 * arguments swapped. Entries need String values, kind 3 needs AccountDetails, and other kinds need
 * JSONObject.
 */
public final class EntryComparator implements Comparator {
    public final int kind;

    public EntryComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return kotlin.comparisons.ComparisonsKt.compareValues(((String) ((Map.Entry) obj2).getValue()).length(), ((String) ((Map.Entry) obj).getValue()).length());
            case 1:
                return kotlin.comparisons.ComparisonsKt.compareValues((String) ((Map.Entry) obj).getValue(), (String) ((Map.Entry) obj2).getValue());
            case 2:
                return kotlin.comparisons.ComparisonsKt.compareValues(((String) ((Map.Entry) obj2).getValue()).length(), ((String) ((Map.Entry) obj).getValue()).length());
            case 3:
                return kotlin.comparisons.ComparisonsKt.compareValues(((AccountDetails) obj).sortKey, ((AccountDetails) obj2).sortKey);
            case 4:
                return kotlin.comparisons.ComparisonsKt.compareValues((String) ((Map.Entry) obj).getValue(), (String) ((Map.Entry) obj2).getValue());
            default:
                // A missing dueAt gives optString's empty string rather than an exception.
                return kotlin.comparisons.ComparisonsKt.compareValues(((JSONObject) obj).optString("dueAt"), ((JSONObject) obj2).optString("dueAt"));
        }
    }
}
