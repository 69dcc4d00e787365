// Stand-in for Fragmentation (me.yokeyword, not served here): an AppCompatActivity whose back key goes to
// onBackPressedSupport (pop the top fragment, or finish at the root), with root loading and lookup of
// fragments on its support FragmentManager.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class SupportActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentationTransactions.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    public void pop() {
        FragmentationTransactions.pop(getSupportFragmentManager());
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return FragmentationTransactions.find(getSupportFragmentManager(), fragmentClass);
    }
}
