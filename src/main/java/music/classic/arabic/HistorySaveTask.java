/*
 * Serializes the records as a historical-records document of historical-record elements whose
 * activity, time and weight attributes HistoryReadTask parses back.
 */
package music.classic.arabic;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a snapshot of a model's history records to its file on the history thread.
 */
final class HistorySaveTask implements Runnable {
    final ChooserHistoryModel model;

    private HistorySaveTask(ChooserHistoryModel model) {
        this.model = model;
    }

    HistorySaveTask(ChooserHistoryModel model, byte unused) {
        this(model);
    }

    @Override
    public final void run() {
        List records;
        // The copy is taken under the model's lock, so the slower file write holds no lock, and
        // records added meanwhile are not in this write.
        synchronized (model.lock) {
            records = new ArrayList(model.historyRecords);
        }
        FileOutputStream out = null;
        try {
            // Without MODE_APPEND the file is truncated, so each save replaces the whole history.
            out = model.context.openFileOutput(model.fileName, Context.MODE_PRIVATE);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            // Declares UTF-8 encoding and standalone="yes" in the XML header.
            serializer.startDocument("UTF-8", Boolean.TRUE);
            serializer.startTag(null, "historical-records");
            for (Object each : records) {
                ActivityTimeWeight record = (ActivityTimeWeight) each;
                serializer.startTag(null, "historical-record");
                // The component's flattened string is the form the reader takes from the activity
                // attribute.
                serializer.attribute(null, "activity", record.component.flattenToString());
                // Time and weight are written as decimal text, which Long.parseLong and
                // Float.parseFloat read back.
                serializer.attribute(null, "time", String.valueOf(record.time));
                serializer.attribute(null, "weight", String.valueOf(record.weight));
                serializer.endTag(null, "historical-record");
            }
            serializer.endTag(null, "historical-records");
            serializer.endDocument();
        } catch (IOException | RuntimeException e) {
            android.util.Log.e(ChooserHistoryModel.TAG, "Error writing history file " + model.fileName, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
