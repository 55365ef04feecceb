/*
 * One class with two uses that share the same fields under different types, chosen by the
 * constructor. Built from a RecordStore, it queues LoadKey requests in a linked list and keeps
 * in-flight keys in a set to drop duplicates. It starts worker threads until workerCount reaches
 * 2, and finishLoad merges each finished load into the store's cache under the queue's lock. Built
 * from a Record and an attribute map, it answers FormHost queries: the fields then hold the root
 * record, a child row, a map of weak references to attributes, and a source mode. The running flag
 * means "closed" in the first use and "a reference was cleared" in the second.
 */
package app.folder2;

import app.datastore.DataRecord;
import app.datastore.RecordRow;
import app.datastore.LoadMode;
import app.datastore.Observer;
import app.datastore.Record;
import app.datastore.RecordState2;
import app.dispatch.DispatchRunnable;
import app.expression.FormHost;
import app.expression.SourceMode;
import app.ui2.EditorFrameLayout;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

// Serves both as the load queue of a RecordStore and as a FormHost over a record tree.
public final class LoadQueue implements FormHost {
   /**
    * Holds either the set of tracked record numbers or the map from attribute name to
    * WeakReference, depending on the constructor.
    */
   public final Object trackedIds;
   public final Object folder;
   public final Object pending;
   public final Object inFlight;
   public boolean running;
   /**
    * Holds the worker thread count in queue use, and the mode returned by getMode in FormHost use.
    */
   public int workerCount;


   public LoadQueue(RecordStore folder) {
      this.folder = folder;
      this.pending = new LinkedList();
      this.inFlight = new HashSet();
      this.trackedIds = new HashSet();
      this.workerCount = 0;
   }

   public LoadQueue(Record root, Map attributes) {
      // Uses no child row, no source and mode 1.
      this(root, attributes, null, null, 1);
   }

   public LoadQueue(Record root, Map attributes, RecordRow child, SourceMode source, int mode) {
      this.running = false;
      this.pending = root;
      this.inFlight = child;
      this.trackedIds = attributes;
      this.folder = source;
      this.workerCount = mode;
   }

   public synchronized void startWorker() {
      int count = this.workerCount;
      // Once two workers exist, new keys are only added to the pending list.
      if(count >= 2) {
         return;
      }
      count++;
      this.workerCount = count;
      new Thread(new DispatchRunnable(10, this)).start();
   }

   public static void finishLoad(LoadQueue queue, LoadKey key, DataRecord loaded) {
      synchronized(queue) {
         ((HashSet)queue.inFlight).remove(key);
         if(key.tracked) {
            ((HashSet)queue.trackedIds).remove(key.recordNumber);
         }

         DataRecord cached = ((RecordStore)queue.folder).getCachedRecord(key.recordNumber, key.classRef, false);
         // There are three cases. A cached record that cannot be edited is updated in place. A
         // cached editable record is left alone. An uncached record gets the loaded one inserted.
         if(cached != null) {
            if(!cached.canEdit()) {
               // A null result is treated as a deletion of the cached record.
               if(loaded == null) {
                  cached.state = RecordState2.DELETED;
                  cached.notifyListeners();
               } else {
                  RecordState2 merged = RecordState2.MERGED;
                  // The loaded copy's state moves to the cached instance, and the loaded copy is
                  // then marked MERGED.
                  loaded.forbidStates(merged);
                  cached.assignFrom(loaded);
                  cached.state = loaded.state;
                  loaded.state = merged;
                  // The listener list is copied first, so an observer that changes it does not
                  // break the loop.
                  for(Iterator iterator = new ArrayList(cached.listeners).iterator(); iterator.hasNext();) {
                     Observer observer = (Observer)iterator.next();
                     observer.getOffset();
                  }
               }

               if(loaded != null) {
                  // When the load mode has a parent, the updated record is also cached under that
                  // parent mode.
                  LoadMode parent = key.classRef.parent;
                  if(parent != null) {
                     ((RecordStore)queue.folder).cacheRecord(false, cached, parent);
                  }
               } else {
                  // A deleted record is dropped from the cache under its record number and load
                  // mode.
                  int recordNumber = key.recordNumber;
                  RecordStore folder = (RecordStore)queue.folder;
                  LoadMode classRef = key.classRef;
                  folder.removeFromCache(new RecordKey(recordNumber, classRef));
               }
            }
         } else if(loaded != null) {
            ((RecordStore)queue.folder).cacheRecord(key.full, loaded, null);
         }
      }
   }

   public synchronized void enqueue(boolean full, int recordNumber, int folderId, LoadMode classRef, boolean tracked) {
      // Here running is the closed flag, so enqueueing after close throws.
      if(this.running) {
         throw new UnsupportedOperationException("load queue closed");
      }

      LoadKey key = new LoadKey(full, recordNumber, folderId, classRef, tracked);
      // add returns false for a key already in flight, so a duplicate neither queues nor starts a
      // worker.
      if(((HashSet)this.inFlight).add(key)) {
         if(tracked) {
            ((HashSet)this.trackedIds).add(recordNumber);
         }

         ((LinkedList)this.pending).add(key);
         this.startWorker();
      }
   }

   public synchronized void close() {
      ((LinkedList)this.pending).clear();
      this.running = true;
   }

   @Override
   public boolean isValid() {
      // The host is valid only when built with an attribute map and while no looked-up reference
      // has been found cleared.
      return (Map)this.trackedIds != null && !this.running;
   }

   @Override
   public boolean isActive() {
      return false;
   }

   @Override
   public SourceMode getSource() {
      return (SourceMode)this.folder;
   }

   @Override
   public EditorFrameLayout getAttribute2(String name) {
      Map attributes = (Map)this.trackedIds;
      if(attributes == null) {
         return null;
      }

      Reference reference = (WeakReference)attributes.get(name);
      if(reference == null) {
         return null;
      }

      EditorFrameLayout layout = (EditorFrameLayout)reference.get();
      if(layout == null) {
         // A cleared weak reference makes isValid return false from then on.
         this.running = true;
      }

      return layout;
   }

   @Override
   public Record getChild(int kind) {
      // Kind 2 returns the child row, kind 3 returns the root's parent, and any other kind returns
      // the root.
      int mapped = (kind - 1);
      if(mapped != 1) {
         Record root = (Record)this.pending;
         if(mapped != 2) {
            return root;
         }
         return root.getParent();
      }

      return (Record)this.inFlight;
   }

   @Override
   public int getMode() {
      return this.workerCount;
   }

   @Override
   public Record getRoot() {
      return (Record)this.pending;
   }
}
