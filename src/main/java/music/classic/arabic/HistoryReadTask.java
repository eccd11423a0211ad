/*
 * Parses the XML history file into ActivityTimeWeight records, merges them into the model under
 * its lock, then posts a re-sort to the model's handler.
 */
package music.classic.arabic;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a model's history file on the history thread. The records read are older than any added
 * meanwhile, so they go first; the list is then trimmed and the activities re-sorted.
 */
final class HistoryReadTask implements Runnable {
    final ChooserHistoryModel model;

    private HistoryReadTask(ChooserHistoryModel model) {
        this.model = model;
    }

    HistoryReadTask(ChooserHistoryModel model, byte unused) {
        this(model);
    }

    @Override
    public final void run() {
        List records = new ArrayList();
        FileInputStream in = null;
        try {
            in = model.context.openFileInput(model.fileName);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Each historical-record start tag gives one record, and other events are skipped. A
            // missing or malformed time or weight throws, and the catch below keeps the records
            // read before it.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "historical-record".equals(parser.getName())) {
                    records.add(new ActivityTimeWeight(parser.getAttributeValue(null, "activity"),
                            Long.parseLong(parser.getAttributeValue(null, "time")),
                            Float.parseFloat(parser.getAttributeValue(null, "weight"))));
                }
            }
        } catch (FileNotFoundException e) {
            // No history yet
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            android.util.Log.e(ChooserHistoryModel.TAG, "Error reading history file " + model.fileName, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // The same lock guards the snapshot that HistorySaveTask takes.
        synchronized (model.lock) {
            // Index 0 puts the file's records first: A and B from the file, plus C added
            // meanwhile, gives A, B, C.
            model.historyRecords.addAll(0, records);
            model.trimHistory();
        }
        // Sorting is posted to the model's handler, so it runs on that handler's thread after the
        // merge, not on the history thread.
        model.handler.post(new Runnable() {
            @Override
            public void run() {
                model.sortActivities();
            }
        });
    }
}
