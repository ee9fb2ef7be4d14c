/*
 * Stand-in for the Android device that hosts the app (Robolectric plays it here). It starts the
 * stub server, points the app's server setting at it, launches MainActivity, and prints what the
 * screen shows: the recent photos, then, after the menu's switch, the tags. It does the host's part
 * and no more. Run it with: mvn -B -q test -Dtest=AppLauncher
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garbelio.bagrnhd.R;
import com.garbelio.bagrnhd.activity.MainActivity;
import com.garbelio.bagrnhd.adapter.GalleryAdapterAds;
import com.garbelio.bagrnhd.helper.FlickrManager;
import com.garbelio.bagrnhd.model.Photo;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        System.setProperty(FlickrManager.SERVER_SETTING, FlickrStubServer.shared().baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        printScreen(activity);
        shadowOf(activity).clickMenuItem(R.id.action_explore);
        printScreen(activity);
    }

    private static void printScreen(Activity activity) {
        idleUntil(() -> {
            RecyclerView grid = activity.findViewById(R.id.recycler_view);
            return grid != null && grid.getAdapter().getItemCount() > 0;
        });
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        System.out.println("== " + activity.getTitle() + ": " + adapter.getItemCount() + " items in the grid");
        if (adapter instanceof GalleryAdapterAds) {
            StringBuilder ids = new StringBuilder();
            for (Photo photo : ((GalleryAdapterAds) adapter).getList()) ids.append(' ').append(photo.photoId);
            int ads = adapter.getItemCount() - ((GalleryAdapterAds) adapter).getList().size();
            System.out.println("   photos:" + ids + "\n   ad rows: " + ads);
        } else {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Each row gets a new holder of view type 0, whereas a device's RecyclerView
                // reuses holders and asks the adapter for each row's type.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(activity.findViewById(R.id.recycler_view), 0);
                adapter.bindViewHolder(holder, i);
                System.out.println("   " + ((TextView) holder.itemView.findViewById(R.id.tv_tag_name)).getText());
            }
        }
    }

    /** Runs the main thread's queue, then again until the condition holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        do {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            // Robolectric runs main-thread work only when idled, unlike a device; the sleep gives
            // background threads, such as the server's, time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!condition.getAsBoolean());
    }
}
