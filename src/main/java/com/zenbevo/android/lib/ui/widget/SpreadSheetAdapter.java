package com.zenbevo.android.lib.ui.widget;

import android.database.DataSetObserver;
import android.database.Observable;
import android.view.View;

/**
 * Supplies the table's counts and the views for cells and headers to SpreadSheetView.
 */
public abstract class SpreadSheetAdapter {
    private final ObserverRegistry observers = new ObserverRegistry();

    /**
     * How many columns in the table
     * 
     * @return column count
     */
    public abstract int getColumnCount();

    public abstract View getColumnHeaderView(int columnPosition, View convertView,
            SpreadSheetView parent);

    /**
     * How many rows in the table
     * 
     * @return row count
     */
    public abstract int getRowCount();

    public abstract View getRowHeaderView(int rowPosition, View convertView, SpreadSheetView parent);

    /**
     * Returns the view for a cell.
     * 
     * @param columnPosition Column position of a cell.
     * @param rowPosition Row position of a cell.
     * @return the view of the cell
     */
    public abstract View getView(int columnPosition, int rowPosition, View convertView,
            SpreadSheetView parent);

    /**
     * Calls onInvalidated on every registered observer, which makes each attached SpreadSheetView
     * refresh its grids. Nothing here triggers onChanged.
     */
    public void notifyDataSetInvalidated() {
        observers.notifyInvalidated();
    }

    /**
     * Package-private, so only SpreadSheetView attaches observers. Observable rejects a null or
     * already registered observer with an exception.
     */
    void registerObserver(DataSetObserver observer) {
        observers.registerObserver(observer);
    }

    void unregisterObserver(DataSetObserver observer) {
        observers.unregisterObserver(observer);
    }

    private class ObserverRegistry extends Observable<DataSetObserver> {
        public void notifyInvalidated() {
            synchronized (mObservers) {
                // Iterating from the end means an observer that unregisters itself during its
                // callback does not cause the next one to be skipped.
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onInvalidated();
                }
            }
        }
    }
}
