package com.obbedex.app;

import static com.obbedex.app.Screens.click;
import static com.obbedex.app.Screens.started;
import static com.obbedex.app.Screens.text;
import static com.obbedex.app.Screens.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obbedex.app.repositories.UserDataSource;
import com.obbedex.app.ui.activities.JobNewPostActivity;
import com.obbedex.app.ui.activities.MainActivity;
import com.obbedex.app.ui.activities.SubCategoryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home screen: categories, sub-categories, the job form they open, and the search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public final Screens screens = new Screens();

    @Before
    public void setUp() {
        // start has to run before signIn, because it resets the stored user data that signIn then
        // fills.
        Backend.start();
        Backend.signIn();
    }

    /** Lays out the list and returns the text of each row's view with the given id. */
    private static String rows(RecyclerView list, int textId) {
        // Lays the list out first, because getChildCount only counts rows that exist as views.
        // Three rows give "Cleaning|Plumbing|Electrical|", and an empty list gives "".
        Screens.laidOut(list);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.append(text(list.getChildAt(i), textId)).append('|');
        }
        return texts.toString();
    }

    private static void clickRow(RecyclerView list, int index, int clickId) {
        // The index counts laid-out children, so rows must have laid out the list beforehand.
        click(list.getChildAt(index).findViewById(clickId));
    }

    @Test
    public void homeListsCategoriesThatOpenSubCategoriesThatOpenTheJobForm() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        RecyclerView categories = home.findViewById(R.id.categories);
        // Waits until the backend's categories have reached the adapter.
        Backend.waitFor(() -> categories.getAdapter().getItemCount() > 0);
        assertEquals("Cleaning|Plumbing|Electrical|", rows(categories, R.id.tv_category_type));

        // Row 1 is Plumbing, which is why the form later expects category_id "2".
        clickRow(categories, 1, R.id.cv_front);
        Intent toSubCategories = started(home, SubCategoryActivity.class);
        SubCategoryActivity subCategoryActivity = screens.open(SubCategoryActivity.class, toSubCategories).get();
        RecyclerView subCategories = subCategoryActivity.findViewById(R.id.categories);
        Backend.waitFor(() -> subCategories.getAdapter().getItemCount() > 0);
        assertEquals("Leak repair|Pipe installation|", rows(subCategories, R.id.tv_category_type));

        // The first sub-category, "Leak repair", has to carry sub_category_id "3".
        clickRow(subCategories, 0, R.id.cv_front);
        Intent toForm = started(subCategoryActivity, JobNewPostActivity.class);
        assertEquals("2", toForm.getStringExtra("category_id"));
        assertEquals("3", toForm.getStringExtra("sub_category_id"));
        JobNewPostActivity form = screens.open(JobNewPostActivity.class, toForm).get();
        assertEquals("Leak repair", form.getSupportActionBar().getTitle().toString().trim());
        // The commission text is expected to be formatted with the values 12 and 88.
        assertEquals(form.getString(R.string.commission_fee_percent_info, "12", "88"), text(form, R.id.commissionFee));
    }

    @Test
    public void searchFindsASubCategoryThatOpensTheJobFormAndACategoryThatOpensItsList() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        RecyclerView results = home.findViewById(R.id.search_list);
        // Typing in the search field shows the results list and hides the categories.
        type(home, R.id.et_search, "window");
        Backend.waitFor(() -> results.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.categories).getVisibility());
        // Called only to lay out the results, so that child 0 exists; the returned text is not
        // used.
        rows(results, R.id.tv_subcategory);
        // Each result row holds its own nested list of matches.
        RecyclerView group = results.getChildAt(0).findViewById(R.id.subcategory);
        assertEquals("Window cleaning|", rows(group, R.id.title));
        clickRow(group, 0, R.id.rootLayout);
        Intent toForm = started(home, JobNewPostActivity.class);
        assertEquals("1", toForm.getStringExtra("category_id"));
        assertEquals("2", toForm.getStringExtra("sub_category_id"));
        assertEquals("Window cleaning", toForm.getStringExtra("category_fragment"));

        type(home, R.id.et_search, "plumb");
        // Checking the count alone could pass on the earlier "window" results, so the wait also
        // requires the group heading "Categories".
        Backend.waitFor(() -> results.getAdapter().getItemCount() > 0
                && "Categories|".equals(rows(results, R.id.tv_subcategory)));
        RecyclerView categoryGroup = results.getChildAt(0).findViewById(R.id.subcategory);
        rows(categoryGroup, R.id.title);
        clickRow(categoryGroup, 0, R.id.rootLayout);
        // Picking a category opens MainActivity again, and that new screen then starts
        // SubCategoryActivity for category "2".
        Intent fromSearch = started(home, MainActivity.class);
        MainActivity again = screens.open(MainActivity.class, fromSearch).get();
        Intent toSubCategories = started(again, SubCategoryActivity.class);
        assertEquals("2", toSubCategories.getStringExtra("categoryId"));
        assertEquals("Plumbing", toSubCategories.getStringExtra("title"));
    }

    @Test
    public void searchFindsAJobNotYetDoneThatOpensItsInfo() {
        // A draft posted as a later job, dated 2099 so that it is not yet done, is what the
        // "attic" search should find.
        String temp = Backend.draft("job_type", "2", "sub_category_id", "1", "name", "Clean the attic",
                "s_address", "Baker Street", "s_latitude", "51.5237", "s_longitude", "-0.1585", "user_price", "40");
        Backend.asUser("/api/user/request_later", "temp_request_id", temp, "request_date", "2099-05-01 10:30:00");
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        RecyclerView results = home.findViewById(R.id.search_list);
        type(home, R.id.et_search, "attic");
        Backend.waitFor(() -> results.getAdapter().getItemCount() > 0);
        rows(results, R.id.tv_subcategory);
        RecyclerView group = results.getChildAt(0).findViewById(R.id.subcategory);
        assertEquals("Clean the attic|", rows(group, R.id.title));
        clickRow(group, 0, R.id.rootLayout);
        // The job sheet is tagged "SUB", and its info layout becomes visible only once the job has
        // loaded.
        View sheet = home.getSupportFragmentManager().findFragmentByTag("SUB").getView();
        Backend.waitFor(() -> sheet.findViewById(R.id.jobInfoLayout).getVisibility() == View.VISIBLE);
        assertEquals("Clean the attic", text(sheet, R.id.input_task_title));
    }

    @Test
    public void aRefusedSessionShowsTheServersErrorAndNoCategories() {
        // With a token the backend refuses, the home screen shows the server's message, shows the
        // no-data view and leaves the categories empty.
        UserDataSource.getDataInstance().setToken("expired-token");
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        Backend.waitFor(() -> home.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("Session expired", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.nodata).getVisibility());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.categories)).getAdapter().getItemCount());
    }
}
