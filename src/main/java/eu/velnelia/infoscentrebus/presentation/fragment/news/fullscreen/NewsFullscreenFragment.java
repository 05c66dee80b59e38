/*
 * Runs a list of RSS news items as a fullscreen slideshow that changes page on its own. afterviews
 * hides the activity's action bar and header, builds one full-screen detail fragment per item,
 * puts them in the pager and starts a timer. The timer thread sleeps for the user's slide
 * duration, which is at least five seconds, then calls changePage. changePage moves forward or
 * wraps to the first page and starts the timer again, so the loop runs until newsPager becomes
 * null. Each selected page marks its item read and saves it. setRssDtos, setUser and setColor must
 * be called before the views are built, and user must be non-null whenever rssDtos is set.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.news.fullscreen;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.news.detail.NewsDetailFragment_;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserPagerAdapter;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSA;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSA;

import java.util.ArrayList;
import java.util.List;

public class NewsFullscreenFragment extends GenericFragment implements ViewPager.OnPageChangeListener {

	private static final int ANIMATION_DELAY = 1000;
	
	protected PreferencesSA preferencesSA;
	
	protected ViewPager newsPager;

	protected AdministrerRssSA administrerRssSA;
	
	private UserDto user;
	private String color;
	private List<RssDto> rssDtos;
	private int preferredDelay;
	
	/*********************************************************
	 * Cycle de vie 
	 *********************************************************/
	protected void afterviews() {
		// Hides the app chrome so the news fills the screen; onStart repeats this each time the
		// fragment comes back to the foreground.
		getActivity().findViewById(R.id.actionBar).setVisibility(View.GONE);
		getActivity().findViewById(R.id.layoutTxtHeader).setVisibility(View.GONE);
		
        // With no list set, no adapter is installed and no timer is started.
        if (this.rssDtos != null) {
        	// Préparation pager
        	List<GenericFragment> list = new ArrayList<GenericFragment>();
        	
        	NewsDetailFragment_ newsFragment;
        	
        	int pos = 0;
        	for (RssDto rssDto : this.rssDtos) {
        		newsFragment = new NewsDetailFragment_();
        		newsFragment.setRssDto(rssDto);
        		newsFragment.setUser(this.user);
        		newsFragment.setFullScreen(true);
        		newsFragment.setColor(this.color);
        		
        		// Positions count from 0 in list order, so they match the pager indexes.
        		newsFragment.setItemPosition(pos);
        		list.add(newsFragment);
        		pos = pos +1;
        	}
            
			UserPagerAdapter adapter = new UserPagerAdapter(this.getChildFragmentManager(), list);
			this.newsPager.setAdapter(adapter);
			// Pages reached by the timer and pages reached by a swipe both go through
			// onPageSelected.
			this.newsPager.addOnPageChangeListener(this);
			
			// Sets a floor of five seconds: a stored 0 or 3 becomes 5, and 7 is kept as it is.
			this.preferredDelay = this.user.getSlideDuration();
			if(this.preferredDelay <= 5) {
				this.preferredDelay = 5;
			}
			this.waitBeforeChangingPage();

    	}
        
	}
	
	// Attend le délai choisi (en secondes) avant de passer à la news suivante
	protected void waitBeforeChangingPage() {
		
		 // The sleep runs off the UI thread so the screen stays responsive while it waits.
		 Thread thread = new Thread() {
	            @Override
	            public void run() {
	            	
	            	try {
						// preferredDelay is in seconds and ANIMATION_DELAY converts to
						// milliseconds: 7 gives a 7000 ms sleep.
						Thread.sleep(NewsFullscreenFragment.this.preferredDelay * ANIMATION_DELAY);
					} catch (InterruptedException e) {
						// An interrupted sleep still falls through to the page change.
						e.printStackTrace();
					}
	            	
	            	NewsFullscreenFragment.this.changePage();
		        }
	         };
 
	         thread.start();
		
	}
	
	protected void changePage() {
		// A null pager stops the loop, because this return skips the rescheduling below.
		if (this.newsPager == null) {
			return;
		}
		// With 3 items, page 0 goes to 1, 1 goes to 2, and page 2 wraps back to 0.
		if(this.newsPager.getCurrentItem() < this.rssDtos.size() -1) {
			this.newsPager.setCurrentItem(this.newsPager.getCurrentItem() + 1 , true);
		} else {
			this.newsPager.setCurrentItem(0 , true);
		}

		// Each call starts exactly one new timer thread, which keeps the cycle going.
		this.waitBeforeChangingPage();
	}
	
	/*********************************************************
	 * Setters/Getters 
	 *********************************************************/
	public void setRssDtos(List<RssDto> rssDtos) {
		this.rssDtos = rssDtos;
	}
	
	/*********************************************************
	 * Gestion des clicks 
	 *********************************************************/
	
	protected void clickBackground() {
	}
	
	/**
	 * OnPageChangeListener pour le viewpager 
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The pager index can be used directly on rssDtos because the fragments were built in the
		// same order.
		Log.i("NAVIGATION", "CURRENT PAGE POSITION : " + position);
		Log.i("NAVIGATION", "CURRENT TITLE : " + this.rssDtos.get(position).getTitle());

		RssDto rssDto = this.rssDtos.get(position);

		// Only unread items are written, so a page that is visited again triggers no further
		// update.
		if(rssDto.isRead() == false) {
			rssDto.setRead(true);
			this.administrerRssSA.update(rssDto);
		}
	}
	
	protected void close() {
		this.pop(false);
	}
	
	/**
	 * Cycle de vie  
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		getActivity().findViewById(R.id.actionBar).setVisibility(View.GONE);
		getActivity().findViewById(R.id.layoutTxtHeader).setVisibility(View.GONE);
		
	}
	
	/**
	 * Getters/Setters 
	 */
	
	MainActivity getMainActivity() {
		// Returns null when the fragment is detached, or when the cast fails and the exception is
		// printed.
		try {
			if (getActivity() != null) {
				return (MainActivity) getActivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public UserDto getUser() {
		return user;
	}

	public void setUser(UserDto user) {
		this.user = user;
	}

	
}
