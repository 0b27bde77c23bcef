/*
 * Keeps exactly one RadioButton checked among all RadioButtons nested at any depth under this
 * ConstraintLayout. hook walks a subtree and gives each RadioButton the shared childListener. It
 * runs for every added view, and once more over the whole tree after inflation. When a button
 * becomes checked, setChecked unchecks every other button in the tree, records its id and notifies
 * the listener. check(id) reaches the same path by checking the button itself.
 */
package com.torreza.vault.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A RadioGroup laid out as a ConstraintLayout: of the RadioButtons inside it, at any depth, one is
 * checked at a time.
 */
public class ConstraintRadioGroup extends ConstraintLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ConstraintRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener listener;
    private int checkedId = View.NO_ID;
    /**
     * True while uncheckOthers runs, so check events fired by the buttons it changes are never
     * taken as a new choice.
     */
    private boolean updating = false;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Only a change to checked counts; the unchecks made by uncheckOthers pass through
            // without effect.
            if (isChecked && !updating) {
                setChecked(button.getId());
            }
        }
    };

    public ConstraintRadioGroup(Context context) {
        super(context);
    }

    public ConstraintRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View view) {
        super.onViewAdded(view);
        // A nested group is walked only as it is at the moment it is added, so buttons placed
        // inside it later are not hooked here.
        hook(view);
    }

    private void hook(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hook(group.getChildAt(i));
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Re-walks the finished tree so every inflated button has the listener, whatever order the
        // children were added in.
        hook(this);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void check(int id) {
        View view = findViewById(id);
        if (view instanceof RadioButton) {
            // Hooked first so a button added deep inside a nested group after inflation still
            // reports its check; an id that is not a RadioButton does nothing.
            hook(view);
            ((RadioButton) view).setChecked(true);
        }
    }

    private void setChecked(int id) {
        // Re-checking the current button neither unchecks anything nor notifies the listener.
        if (id == checkedId) {
            return;
        }
        updating = true;
        // The new button is already checked by now, so only the others are cleared.
        uncheckOthers(this, id);
        updating = false;
        checkedId = id;
        if (listener != null) {
            listener.onCheckedChanged(this, id);
        }
    }

    private void uncheckOthers(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton && child.getId() != id) {
                ((RadioButton) child).setChecked(false);
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, id);
            }
        }
    }
}
