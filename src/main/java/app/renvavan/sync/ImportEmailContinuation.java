/*
 * Holds the suspension state of GmailImporter.importEmail. The local values that importEmail needs
 * again after a suspension live in the public fields. invokeSuspend stores the resumed value and
 * calls importEmail again on the same importer, passing this object. The importer is final, so
 * every resumption goes back to the instance that started the call.
 */
package app.renvavan.sync;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Frame for importEmail; two iterators, the JSON payload and raw bytes persist between
 * suspensions. The GmailImporter is in outer; owner is an ordinary saved slot.
 */
public final class ImportEmailContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object cursor;
    public JSONObject payload;
    public byte[] bytes;
    public Object items;
    public Iterator iterator;
    public String name;
    /**
     * Marks the resume point within importEmail; invokeSuspend adds the sign bit to it.
     */
    public int label;
    public Object owner;
    /**
     * The value or failure delivered on resumption; it is stored before importEmail is re-entered.
     */
    public Object result;
    public final GmailImporter outer;
    public long size;
    public Object entry;
    public Object element;
    public Object data;
    public JSONObject json;
    public String key;
    public String value;
    public String text;
    public String type;
    public Iterator partIterator;
    public int index;

    /**
     * completion is the caller's continuation, which ContinuationImpl resumes when importEmail
     * finishes.
     */
    public ImportEmailContinuation(GmailImporter importer, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.outer = importer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit makes importEmail resume with this frame.
        this.label |= Integer.MIN_VALUE;
        return this.outer.importEmail(null, this);
    }
}
