/*
 * Builds the app's side navigation drawer and turns taps on its rows into numbered selections for
 * the host activity. The layout is inflated and ButterKnife-bound in onCreateView, and onAttach
 * requires the activity to implement NavigationDrawerCallback. The host must then call SetUp with
 * its DrawerLayout and Toolbar: this fills the profile header from UserDataSource, sends every row
 * tap through one shared listener to SelectItem, and creates the drawer toggle. Calls that use the
 * header views or the toggle, such as updateAvatar, onConfigurationChanged and
 * onOptionsItemSelected, depend on SetUp having run first.
 */
package com.obbedex.app.ui.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obbedex.app.R;
import com.obbedex.app.repositories.UserDataSource;
import com.donezoprovider.app.ui.RoundCornerImageView;

public class NavigationFragment extends Fragment
{
    /**
     * Set in SetUp; SelectItem and the toolbar navigation listener use it to open and close the
     * drawer.
     */
    private DrawerLayout m_lytDrawer;
    /**
     * Set in onAttach and cleared in onDetach, so SelectItem checks it for null before forwarding
     * a selection.
     */
    private NavigationDrawerCallback m_callback;
    private ActionBarDrawerToggle m_drawerToggle;
    /**
     * Last position passed to SelectItem, in the range 0 to 6.
     */
    private int m_iPosCurrent;
    /**
     * m_viewContent first holds the inflated root, then SetUp replaces it with the activity's
     * navigation_drawer view, which SelectItem passes to closeDrawer.
     */
    private View m_viewContent, m_viewHome, m_viewProfile, m_viewJobs, m_viewHistory, m_viewSettings, m_viewSignout;
    private RoundCornerImageView m_imgPhoto;
    private TextView m_txtName,m_txtEmail;
    private View.OnClickListener m_listenerClick;

    public NavigationFragment() {
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        m_viewContent = (ViewGroup) inflater.inflate(R.layout.fragment_navigation, container, false);
        // Binding runs the generated NavigationFragment_ViewBinding, which routes clicks on
        // img_profile to openProfile.
        ButterKnife.bind(this,m_viewContent);
        return m_viewContent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment gets no menu callbacks, so onOptionsItemSelected would never
        // see toolbar home clicks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails here at attach time, with a message
        // naming the required interface.
        try {
            m_callback = (NavigationDrawerCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallback.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops SelectItem from calling an activity the fragment has left.
        m_callback = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        /**
        Forward the new configuration the drawer toggle component.
         */
        super.onConfigurationChanged(newConfig);
        // m_drawerToggle only exists after SetUp, so a configuration change before SetUp has no
        // toggle to forward to.
        m_drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /**
        As we are using a Toolbar, we have to manually redirect the open/close action to the navigation drawer.
         */
        if(m_drawerToggle.onOptionsItemSelected(item)){
            // true means the toggle consumed the tap by opening or closing the drawer.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns null until SetUp has created the toggle.
     */
    public ActionBarDrawerToggle GetDrawerToggle()
    {
        return m_drawerToggle;
    }

    /**
     * Needs the fragment attached, because it reads getActivity(), and the activity's layout must
     * contain R.id.navigation_drawer and the row ids looked up below.
     */
    public void SetUp(DrawerLayout drawerLayout, Toolbar toolbar)
    {
        m_viewContent = getActivity().findViewById(R.id.navigation_drawer);
        m_lytDrawer = drawerLayout;

        //PROFILE DATA
        m_imgPhoto = (RoundCornerImageView)m_viewContent.findViewById(R.id.img_profile);
        m_txtName = (TextView)m_viewContent.findViewById(R.id.txt_name);
        m_txtEmail = (TextView)m_viewContent.findViewById(R.id.txt_email);
        m_imgPhoto.setCircular(true);

        // The first load has no placeholder or error image; updateAvatar reloads with both and
        // with a circle crop.
        Glide.with(this)
                .load(UserDataSource.getDataInstance().getPicture())
                .into(m_imgPhoto);

        m_txtName.setText(UserDataSource.getDataInstance().getName());
        m_txtEmail.setText(UserDataSource.getDataInstance().getEmail());

        m_viewHome = m_viewContent.findViewById(R.id.lyt_home);
        m_viewProfile = m_viewContent.findViewById(R.id.lyt_profile);
        m_viewJobs = m_viewContent.findViewById(R.id.lyt_jobs);
        m_viewHistory = m_viewContent.findViewById(R.id.lyt_history);
        m_viewSettings = m_viewContent.findViewById(R.id.lyt_settings);
        m_viewSignout = m_viewContent.findViewById(R.id.lyt_signout);
        // Kept only as a local because it needs nothing beyond the shared click listener.
        View viewFavProvider = m_viewContent.findViewById(R.id.fav_providers);

        // Maps each row id to a position: home 0, profile 1, jobs 2, history 3, settings 4,
        // sign-out 5, favourite providers 6. For example, tapping lyt_jobs calls SelectItem(2).
        // Ids not listed are ignored.
        m_listenerClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId())
                {
                    case R.id.lyt_home:
                    {
                        SelectItem(0);
                        break;
                    }

                    case R.id.lyt_profile:
                    {
                        SelectItem(1);
                        break;
                    }

                    case R.id.lyt_jobs:
                    {
                        SelectItem(2);
                        break;
                    }

                    case R.id.lyt_history:
                    {
                        SelectItem(3);
                        break;
                    }

                    case R.id.lyt_settings:
                    {
                        SelectItem(4);
                        break;
                    }

                    case R.id.lyt_signout:
                    {
                        SelectItem(5);
                        break;
                    }

                    case R.id.fav_providers:
                    {
                        SelectItem(6);
                        break;
                    }
                }
            }
        };


        m_viewHome.setOnClickListener(m_listenerClick);
        m_viewProfile.setOnClickListener(m_listenerClick);
        m_viewJobs.setOnClickListener(m_listenerClick);
        m_viewHistory.setOnClickListener(m_listenerClick);
        m_viewSettings.setOnClickListener(m_listenerClick);
        m_viewSignout.setOnClickListener(m_listenerClick);
        viewFavProvider.setOnClickListener(m_listenerClick);
        // The two string resources are the accessibility descriptions for the open and close
        // states.
        m_drawerToggle = new ActionBarDrawerToggle(getActivity(), m_lytDrawer, toolbar, R.string.str_open, R.string.str_close)
        {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer events can arrive after the fragment is detached, when getActivity()
                // would return null.
                if(!isAdded())
                {
                    return;
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                if(!isAdded())
                {
                    return;
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // Because the drawer indicator is disabled below, the toggle no longer handles navigation
        // clicks itself, so this listener opens or closes the start drawer. A drawer that is only
        // partly visible counts as visible and is closed.
        m_drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_lytDrawer.isDrawerVisible(Gravity.START))
                {
                    m_lytDrawer.closeDrawer(Gravity.START);
                }

                else
                {
                    m_lytDrawer.openDrawer(Gravity.START);
                }
            }
        });

        // Shows the static ic_menu icon in place of the toggle's animated indicator.
        m_drawerToggle.setDrawerIndicatorEnabled(false);
        m_drawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu);

        // Registering the toggle is what makes its onDrawerOpened and onDrawerClosed overrides
        // run.
        m_lytDrawer.setDrawerListener(m_drawerToggle);
    }

    private void SelectItem(int iPos)
    {
        m_iPosCurrent = iPos;

        // Every selection except sign-out (position 5) closes the drawer; the null check covers
        // calls made before SetUp.
        if(m_lytDrawer != null && m_iPosCurrent != 5)
        {
            m_lytDrawer.closeDrawer(m_viewContent);
        }

        if(m_callback != null)
        {
            m_callback.onNavigationDrawerItemSelected(iPos);
        }
    }

    /**
     * Clicking the profile picture has the same effect as tapping the profile row, position 1.
     */
    @OnClick(R.id.img_profile)
    public void openProfile()
    {
        SelectItem(1);
    }

    /**
     * Refreshes the header after the user's data changes. It must run after SetUp, which looks up
     * the text and image views. The placeholder is shown while loading and the error image if the
     * load fails.
     */
    public void updateAvatar()
    {
        m_txtName.setText(UserDataSource.getDataInstance().getName());
        m_txtEmail.setText(UserDataSource.getDataInstance().getEmail());

        Glide.with(this)
                .load(UserDataSource.getDataInstance().getPicture())
                .apply(new RequestOptions().placeholder(R.drawable.user)
                .circleCrop()
                .error(R.drawable.user))
                .into(m_imgPhoto);
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallback
    {
        /**
         * Called when item is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }
}
