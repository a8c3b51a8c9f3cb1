/*
 * Hosts UserLevelFragment in the root container and gives it a share action in the toolbar.
 * onCreate sets the layout and builds the toolbar, then creates the fragment and swaps it in. A
 * toolbar tap forwards to the fragment's showShareView once the fragment exists.
 */
package net.tortara.runtopia.app.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.tortara.R;
import net.tortara.runtopia.app.sportsData.fragment.UserLevelFragment;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class MyLevelActivityNew extends BaseCompatActivity {

    public Toolbar toolbar;
    public UserLevelFragment levelFragment;

    private void initTitle(){
        toolbar = (Toolbar) findViewById(R.id.mActionbarIdToolbar);
        initRightImageActionBar(
                getString(R.string.my_level_txt),
                R.drawable.selector_medal_share,
                toolbar,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is installed in initTitle, before levelFragment is
                        // assigned, so it checks for null.
                        if(levelFragment!=null){
                            levelFragment.showShareView();
                        }
                    }
                });
    }

    public static void openActivity(Context context){
        context.startActivity(new Intent(context, MyLevelActivityNew.class));
    }

    public void replaceFragment(BaseFragment baseFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        try {
            // commitAllowingStateLoss lets the replace go through even after the activity state
            // has been saved, though the transaction can then be lost on restore. Any exception is
            // only printed, which leaves the container without a fragment.
            ft.replace(R.id.root, baseFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_level);
        initTitle();
        // Kept in a field so the toolbar share action can reach the fragment.
        levelFragment = UserLevelFragment.newInstance();
        replaceFragment(levelFragment);
    }
}
