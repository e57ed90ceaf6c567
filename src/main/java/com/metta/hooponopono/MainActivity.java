/*
 * Shows three tab fragments in one container and swaps which one is visible when a tab button is
 * clicked. The buttons and tabs arrays are parallel, so button i shows tabs[i]. onCreate adds
 * every fragment once. select then shows one fragment, hides the rest and records it in current,
 * so the back key reaches that fragment first.
 */
package com.metta.hooponopono;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.ralrorio.baseproject.gui.fragments.BaseFragment;
import com.ralrorio.baseproject.gui.fragments.Tab2Fragment;
import com.ralrorio.baseproject.gui.fragments.Tab3Fragment;
import com.ralrorio.baseproject.gui.fragments.Tab4Fragment;

public class MainActivity extends Activity implements View.OnClickListener {

    private final int[] buttons = {R.id.tab2, R.id.tab3, R.id.tab4};
    private final BaseFragment[] tabs = {new Tab2Fragment(), new Tab3Fragment(), new Tab4Fragment()};
    private BaseFragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered so PropertyManager can look up this activity's fragments.
        CustomApplication.instance.currentActivity = this;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            transaction.add(R.id.content, tabs[i]);
            findViewById(buttons[i]).setOnClickListener(this);
        }
        // Committed at once so that select can show and hide the fragments just added.
        transaction.commitNow();
        select(0);
    }

    @Override
    public void onClick(View button) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] == button.getId()) {
                select(i);
            }
        }
    }

    private void select(int index) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (BaseFragment tab : tabs) {
            if (tab == tabs[index]) {
                transaction.show(tab);
            } else {
                transaction.hide(tab);
            }
        }
        transaction.commitNow();
        current = tabs[index];
    }

    @Override
    public void onBackPressed() {
        // The visible tab gets the back key first; only when it returns false does the activity's
        // default handling run, which finishes it.
        if (!current.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
