/*
 * Keeps one shared model per name, listing the activities that can handle an intent and ranking
 * them by a history of past choices. getInstance creates or reuses the instance for a name and
 * schedules a background read of its history file. setIntent resolves the matching activities and
 * hands them to the ranker together with the records. Choosing an activity, or setting a default,
 * appends a weighted record, trims the history to its size limit, schedules a save on the history
 * thread and re-sorts. Observers are notified after each sort, or when the intent is cleared.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class ChooserHistoryModel extends DataSetObservable {
   static final String TAG = ChooserHistoryModel.class.getSimpleName();
   private static final Object INSTANCES_LOCK = new Object();
   /**
    * Maps a history name to its single model. It is read and written only inside INSTANCES_LOCK.
    */
   private static final Map INSTANCES = new HashMap();
   /**
    * A single thread runs every history read and save, so they execute in the order they were
    * submitted.
    */
   private static final Executor HISTORY_EXECUTOR = Executors.newSingleThreadExecutor();
   final Context context;
   final String fileName;
   final Object lock = new Object();
   /**
    * Holds ScoredResolveInfo wrappers. After sorting, index 0 is what getDefaultActivity returns.
    */
   private final List activities = new ArrayList();
   /**
    * Records of past choices, oldest first, capped at historySize by trimHistory.
    */
   final List historyRecords = new ArrayList();
   private ListsCallback sorter = new ItemRanker(this, (byte)0);
   /**
    * Maximum number of records kept: with 50, adding a 51st record drops the oldest.
    */
   private int historySize = 50;
   private Intent historyIntent;
   private ChooserListener listener;
   /**
    * Starts true along with historyDirty, so the first getInstance schedules a read. It is cleared
    * then and set again each time a save is scheduled.
    */
   private boolean persistPending = true;
   /**
    * Set once a read is scheduled. addHistoryRecord throws while this is still false.
    */
   private boolean historyLoaded = false;
   boolean historyDirty = true;
   /**
    * A no-argument Handler binds to the Looper of the thread that builds the model, inside
    * getInstance.
    */
   final Handler handler = new Handler();

   private ChooserHistoryModel(Context context, String name) {
      // Keeping the application context means the shared instance holds no reference to the
      // caller's own context.
      this.context = context.getApplicationContext();
      // Example: "history" becomes "history.xml". A name already ending in .xml, or an empty or
      // null name, is kept as given.
      if(!TextUtils.isEmpty(name) && !name.endsWith(".xml")) {
         StringBuilder nameBuilder = new StringBuilder();
         this.fileName = nameBuilder.append(name).append(".xml").toString();
      } else {
         this.fileName = name;
      }
   }

   public static ChooserHistoryModel getInstance(Context context, String name) {
      Object instancesLock = INSTANCES_LOCK;
      synchronized(instancesLock) {
         ChooserHistoryModel model = (ChooserHistoryModel)INSTANCES.get(name);
         if(model == null) {
            model = new ChooserHistoryModel(context, name);
            INSTANCES.put(name, model);
         }

         Object modelLock = model.lock;
         synchronized(modelLock) {
            // A read is scheduled only when both flags are set, which holds on the first lookup.
            // An empty file name skips the read but still marks the history as loaded.
            if(model.persistPending && model.historyDirty) {
               model.persistPending = false;
               model.historyLoaded = true;
               if(!TextUtils.isEmpty(model.fileName)) {
                  Executor executor = HISTORY_EXECUTOR;
                  HistoryReadTask readTask = new HistoryReadTask(model, (byte)0);
                  executor.execute(readTask);
               }
            }

            return model;
         }
      }
   }

   /**
    * Called from chooseActivity and setDefaultActivity. It needs a prior getInstance read step;
    * otherwise it throws after the record has already been added.
    */
   private boolean addHistoryRecord(ActivityTimeWeight record) {
      Object outerLock = this.lock;
      synchronized(outerLock) {
         boolean added = this.historyRecords.add(record);
         if(added) {
            this.historyDirty = true;
            // Trimming comes before the save is scheduled, so the saved list holds at most
            // historySize records.
            this.trimHistory();
            Object innerLock = this.lock;
            synchronized(innerLock) {
               if(!this.historyLoaded) {
                  throw new IllegalStateException("No preceding call to #readHistoricalData");
               }

               // historyDirty was just set to true by the add, so every successful add schedules
               // exactly one save.
               if(this.historyDirty) {
                  this.historyDirty = false;
                  this.persistPending = true;
                  if(!TextUtils.isEmpty(this.fileName)) {
                     Executor executor = HISTORY_EXECUTOR;
                     HistorySaveTask saveTask = new HistorySaveTask(this, (byte)0);
                     executor.execute(saveTask);
                  }
               }
            }

            this.sortActivities();
         }

         return added;
      }
   }

   /**
    * Gives the ranker the activities and a read-only view of the records, then notifies observers.
    * With no ranker or no activities, nothing is sorted and no notification is sent.
    */
   final void sortActivities() {
      Object sortLock = this.lock;
      synchronized(sortLock) {
         if(this.sorter != null && !this.activities.isEmpty()) {
            ListsCallback currentSorter = this.sorter;
            Intent intent = this.historyIntent;
            List activityList = this.activities;
            List records = Collections.unmodifiableList(this.historyRecords);
            currentSorter.deliver(activityList, records);
            this.notifyChanged();
         }

      }
   }

   /**
    * Its shown caller holds the lock. Example: 53 records with a limit of 50 gives an excess of 3,
    * so index 0 is removed three times, dropping the three oldest.
    */
   final void trimHistory() {
      List records = this.historyRecords;
      int excess = records.size() - this.historySize;
      if(excess > 0) {
         this.historyDirty = true;

         for(int index = 0; index < excess; ++index) {
            byte first = 0;
            // The byte widens to int, so remove(int) is chosen and the element at index 0 is
            // removed.
            records.remove(first);
         }

      }
   }

   public final int getActivityCount() {
      synchronized(this.lock) {
         int count = this.activities.size();
         return count;
      }
   }

   public final int getActivityIndex(ResolveInfo info) {
      List activityList = this.activities;
      int count = activityList.size();

      // Compares by reference, not by equals. Returns -1 when the ResolveInfo is not in the list.
      for(int index = 0; index < count; ++index) {
         if(((ScoredResolveInfo)activityList.get(index)).resolveInfo == info) {
            return index;
         }
      }

      return -1;
   }

   public final ResolveInfo getActivity(int index) {
      synchronized(this.lock) {
         ResolveInfo info = ((ScoredResolveInfo)this.activities.get(index)).resolveInfo;
         return info;
      }
   }

   public final void setIntent(Intent intent) {
      Object intentLock = this.lock;
      synchronized(intentLock) {
         // Setting the same intent instance again does nothing. A new intent clears and
         // re-resolves the list, and null empties it and notifies observers.
         if(this.historyIntent != intent) {
            this.historyIntent = intent;
            this.activities.clear();
            if(this.historyIntent != null) {
               List resolved = this.context.getPackageManager().queryIntentActivities(this.historyIntent, 0);
               int count = resolved.size();

               for(int index = 0; index < count; ++index) {
                  ResolveInfo info = (ResolveInfo)resolved.get(index);
                  List activityList = this.activities;
                  ScoredResolveInfo scored = new ScoredResolveInfo(this, info);
                  activityList.add(scored);
               }

               this.sortActivities();
            } else {
               this.notifyChanged();
            }
         }

      }
   }

   public final void setListener(ChooserListener listener) {
      this.listener = listener;
   }

   /**
    * Builds an explicit intent for the chosen activity. If a listener is set and its
    * onChooseActivity returns true, null is returned and no history is recorded.
    */
   public final Intent chooseActivity(int index) {
      ScoredResolveInfo chosen = (ScoredResolveInfo)this.activities.get(index);
      String packageName = chosen.resolveInfo.activityInfo.packageName;
      String className = chosen.resolveInfo.activityInfo.name;
      ComponentName component = new ComponentName(packageName, className);
      Intent intent = new Intent(this.historyIntent);
      intent.setComponent(component);
      if(this.listener != null) {
         Intent intentCopy = new Intent(intent);
         if(this.listener.onChooseActivity()) {
            return null;
         }
      }

      // Each ordinary choice is recorded with weight 1.0 and the current time.
      ActivityTimeWeight record = new ActivityTimeWeight(component, System.currentTimeMillis(), 1.0F);
      this.addHistoryRecord(record);
      return intent;
   }

   public final ResolveInfo getDefaultActivity() {
      Object defaultLock = this.lock;
      synchronized(defaultLock) {
         ResolveInfo info;
         if(!this.activities.isEmpty()) {
            info = ((ScoredResolveInfo)this.activities.get(0)).resolveInfo;
         } else {
            info = null;
         }

         return info;
      }
   }

   /**
    * The record weighs the top entry's weight minus the chosen entry's weight plus 5. For example,
    * 12 and 3 give 14. The weight is 1 only if index 0 holds null. An empty list throws on the
    * first get.
    */
   public final void setDefaultActivity(int index) {
      ScoredResolveInfo chosen = (ScoredResolveInfo)this.activities.get(index);
      ScoredResolveInfo current = (ScoredResolveInfo)this.activities.get(0);
      float weight;
      if(current != null) {
         float currentWeight = current.weight;
         float chosenWeight = chosen.weight;
         weight = currentWeight - chosenWeight + 5.0F;
      } else {
         weight = 1.0F;
      }

      String packageName = chosen.resolveInfo.activityInfo.packageName;
      String className = chosen.resolveInfo.activityInfo.name;
      ComponentName component = new ComponentName(packageName, className);
      ActivityTimeWeight record = new ActivityTimeWeight(component, System.currentTimeMillis(), weight);
      this.addHistoryRecord(record);
   }
}
