/*
 * Keeps the radio buttons' saved state inside this group's own saved-state entry, not in the
 * container shared by the whole view tree. The two dispatch overrides stop the framework from
 * visiting the children directly, so only onSaveInstanceState and onRestoreInstanceState run.
 * Those walk the children and store or read each child's hierarchy in the SparseArray carried by
 * SavedState. Children of different groups that reuse the same ids therefore keep separate state.
 * As with any view, the framework saves the group only when it has an id.
 */
package com.fenrelio.timpanogos.dialer.ui.component;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RadioGroup;

public class CustomRadioGroup extends RadioGroup {
    private static final String TAG = CustomRadioGroup.class.getSimpleName();

    public CustomRadioGroup(Context context) {
        this(context, null);
    }

    public CustomRadioGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {

    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this group. The children are restored from SavedState in
        // onRestoreInstanceState, because their entries were never written to the shared
        // container.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Log.d(TAG, "onRestoreInstanceState(Parcelable state)");
        // The cast holds because onSaveInstanceState always returns a SavedState; any other
        // Parcelable here throws ClassCastException.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState
                .getSuperState());
        for (int i = 0; i < getChildCount(); i++) {
            Log.d(TAG, "onRestoreInstanceState(Parcelable state) " + getChildAt(i).getClass().getName());
            // Each child looks up its own entry in the array by its id.
            getChildAt(i).restoreHierarchyState(savedState.childrenStates);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Log.d(TAG, "onSaveInstanceState()");
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.childrenStates = new SparseArray();
        for (int i = 0; i < getChildCount(); i++) {
            Log.d(TAG, "onSaveInstanceState() " + getChildAt(i).getClass().getName());
            getChildAt(i).saveHierarchyState(ss.childrenStates);
        }
        return ss;
    }

    static class SavedState extends BaseSavedState {
        SparseArray childrenStates;
        /**
         * ClassLoaderCreator lets the parcel supply the class loader for the children's nested
         * state classes. The one-argument form passes a null loader instead.
         */
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {

            @Override
            public CustomRadioGroup.SavedState createFromParcel(Parcel source) {
                return createFromParcel(source, null);
            }

            @Override
            public CustomRadioGroup.SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new CustomRadioGroup.SavedState(source, loader);
            }

            @Override
            public CustomRadioGroup.SavedState[] newArray(int size) {
                return new CustomRadioGroup.SavedState[size];
            }

        };

        private SavedState(Parcel source, ClassLoader loader) {
            super(source);
            // Must read in the same order writeToParcel writes: the base state first, then the
            // array.
            childrenStates = source.readSparseArray(loader);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeSparseArray(childrenStates);
        }

    }
}
