/*
 * Keeps an ordered list of URL items, each with a start and end time, plus a current index and a
 * pending next index. The next index is chosen either by getNextUrlItem and getNextUrlItemUrl
 * (current plus one, wrapping to 0) or by the two time lookups. Only playNextUrl makes that index
 * current, so selecting and switching are separate calls. The current index starts at -1, meaning
 * nothing is playing, and the duration spans from the first item's start to the last item's end.
 */
package tv.danmaku.ijk.media.player;

import java.util.List;

public class HJMSUrlItemList {
	private int mCurUrlIndex;
	private List<HJMSUrlItem> mHJMSUrlItemList;
	private int mNextUrlIndex;
	private long mDuration;

	public HJMSUrlItemList() {
		this.mCurUrlIndex = -1;
		this.mNextUrlIndex = 0;
	}

	/**
	 * Returns false for null and leaves the state alone. A list must hold at least one item, since
	 * its last element is read. Example: items 0–10000 and 10000–25000 give a duration of 25000 -
	 * 0 = 25000.
	 */
	public boolean initUrlItemList(List<HJMSUrlItem> urlItemList) {
		boolean z;
		if (urlItemList == null) {
			z = false;
		} else {
			this.mHJMSUrlItemList = urlItemList;
			this.mCurUrlIndex = -1;
			this.mNextUrlIndex = 0;
			this.mDuration = this.mHJMSUrlItemList.get(this.mHJMSUrlItemList.size() - 1).getUrlItemEndtime()
					- this.mHJMSUrlItemList.get(0).getUrlItemStarttime();
			z = true;
		}
		return z;
	}

	public void urlListInfoReset() {
		this.mCurUrlIndex = -1;
		this.mNextUrlIndex = 0;
	}

	/**
	 * Requires initUrlItemList to have stored a list, because there is no null check here.
	 */
	public int getUrlItemCount() {
		return this.mHJMSUrlItemList.size();
	}

	/**
	 * Writes into index 0 of the two caller arrays and returns false until playNextUrl has set a
	 * valid current index.
	 */
	public boolean getTimeOfCurrentPlayingUrl(int[] starttime, int[] endtime) {
		boolean z = false;
		if (!(this.mHJMSUrlItemList == null || this.mCurUrlIndex < 0 || this.mCurUrlIndex >= this.mHJMSUrlItemList.size()
				|| starttime == null || endtime == null)) {
			starttime[0] = this.mHJMSUrlItemList.get(this.mCurUrlIndex).getUrlItemStarttime();
			endtime[0] = this.mHJMSUrlItemList.get(this.mCurUrlIndex).getUrlItemEndtime();
			z = true;
		}
		return z;
	}

	public HJMSUrlItem getCurUrlItem() {
		if (this.mHJMSUrlItemList == null || this.mCurUrlIndex < 0 || this.mCurUrlIndex >= this.mHJMSUrlItemList.size()) {
			return null;
		}
		return this.mHJMSUrlItemList.get(this.mCurUrlIndex);
	}

	public String getCurUrlItemUrl() {
		if (this.mHJMSUrlItemList == null || this.mCurUrlIndex < 0 || this.mCurUrlIndex >= this.mHJMSUrlItemList.size()) {
			return null;
		}
		return this.mHJMSUrlItemList.get(this.mCurUrlIndex).getUrlItemUrl();
	}

	/**
	 * Does not move the current index, so repeated calls return the same item. Example: with 3
	 * items and current 2, next becomes 3 and then wraps to 0; with current -1 after a reset it is
	 * 0.
	 */
	public synchronized HJMSUrlItem getNextUrlItem() {
		HJMSUrlItem hJMSUrlItem = null;
		if (this.mHJMSUrlItemList != null) {
			this.mNextUrlIndex = this.mCurUrlIndex + 1;
			if (this.mNextUrlIndex >= this.mHJMSUrlItemList.size()) {
				this.mNextUrlIndex = 0;
			}
			hJMSUrlItem = this.mHJMSUrlItemList.get(this.mNextUrlIndex);
		}
		return hJMSUrlItem;
	}

	public synchronized String getNextUrlItemUrl() {
		String str = null;
		if (this.mHJMSUrlItemList != null) {
			this.mNextUrlIndex = this.mCurUrlIndex + 1;
			if (this.mNextUrlIndex >= this.mHJMSUrlItemList.size()) {
				this.mNextUrlIndex = 0;
			}
			str = this.mHJMSUrlItemList.get(this.mNextUrlIndex).getUrlItemUrl();
		}
		return str;
	}

	/**
	 * Commits whatever next index the last selection call set; after init or reset with no
	 * selection, that index is 0.
	 */
	public synchronized void playNextUrl() {
		if (this.mHJMSUrlItemList != null) {
			this.mCurUrlIndex = this.mNextUrlIndex;
		}
	}

	/**
	 * True when seektime lies outside the current item's half-open [start, end) range, so another
	 * item holds that time; false when there is no current item or the time is negative.
	 */
	public boolean isSeekToNextInnerURL(long seektime) {
		if (this.mHJMSUrlItemList == null || this.mCurUrlIndex < 0 || this.mCurUrlIndex >= this.mHJMSUrlItemList.size() || seektime < 0) {
			return false;
		}
		if (seektime < this.mHJMSUrlItemList.get(this.mCurUrlIndex).getUrlItemStarttime()
				|| seektime >= this.mHJMSUrlItemList.get(this.mCurUrlIndex).getUrlItemEndtime()) {
			return true;
		}
		return false;
	}

	/**
	 * Scans for the first item whose [start, end) range holds time and stores its index as next
	 * but not as current. A time equal to getDuration() falls outside every range and maps to the
	 * last item: for items [0,10) and [10,20), time 20 selects index 1.
	 */
	public String getUrlItemUrlByTime(long time) {
		if (this.mHJMSUrlItemList == null || this.mCurUrlIndex >= this.mHJMSUrlItemList.size() || time < 0) {
			return null;
		}
		int i = 0;
		while (i < this.mHJMSUrlItemList.size()) {
			if (time < this.mHJMSUrlItemList.get(i).getUrlItemStarttime()
					|| time >= this.mHJMSUrlItemList.get(i).getUrlItemEndtime()) {
				i++;
			} else {
				this.mNextUrlIndex = i;
				return this.mHJMSUrlItemList.get(this.mNextUrlIndex).getUrlItemUrl();
			}
		}
		if (i != this.mHJMSUrlItemList.size() || time != getDuration()) {
			return null;
		}
		this.mNextUrlIndex = i - 1;
		return this.mHJMSUrlItemList.get(this.mNextUrlIndex).getUrlItemUrl();
	}

	/**
	 * Does the same lookup, with the same effect on mNextUrlIndex, as getUrlItemUrlByTime, but
	 * returns the item instead of its URL.
	 */
	public HJMSUrlItem getUrlItemByTime(long time) {
		if (this.mHJMSUrlItemList == null || this.mCurUrlIndex >= this.mHJMSUrlItemList.size() || time < 0) {
			return null;
		}
		int i = 0;
		while (i < this.mHJMSUrlItemList.size()) {
			if (time < this.mHJMSUrlItemList.get(i).getUrlItemStarttime()
					|| time >= this.mHJMSUrlItemList.get(i).getUrlItemEndtime()) {
				i++;
			} else {
				this.mNextUrlIndex = i;
				return this.mHJMSUrlItemList.get(this.mNextUrlIndex);
			}
		}
		if (i != this.mHJMSUrlItemList.size() || time != getDuration()) {
			return null;
		}
		this.mNextUrlIndex = i - 1;
		return this.mHJMSUrlItemList.get(this.mNextUrlIndex);
	}

	public int getCurUrlIndex() {
		return this.mCurUrlIndex;
	}

	public long getDuration() {
		return this.mDuration;
	}
}
