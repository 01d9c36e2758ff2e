/*
 * Pages a fixed list of LessonCardData in a JazzyViewPager. A card with no study and no exercises
 * gets an empty-state view added at once. Any other card is inflated at once but filled and added
 * to the container only after a delay that grows with distance from the current page. Each pending
 * add is kept in pendingAdds so destroyItem can cancel it, and pages are recorded in the pager's
 * object map so getItemPosition can single out the current one.
 */
package com.quavivik.hstask.lesson.card

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.hstask.R
import com.quavivik.hstask.lesson.card.model.LessonCardData
import com.quavivik.hstask.lesson.card.view.LessonCardView
import com.quavivik.hsview.jazzy.JazzyViewPager

class LessonCardAdapter(val cardList: List<LessonCardData>, val viewPager: JazzyViewPager?, val initLessonCardView: (position: Int, view: LessonCardView, list: List<LessonCardData>) -> Unit) : PagerAdapter() {
	
	/**
	 * Maps a card view to its delayed add; an entry leaves when its runnable runs or its page is
	 * destroyed.
	 */
	private val pendingAdds = HashMap<View, Runnable>()
	
	fun getList(): List<LessonCardData> {
		return cardList
	}
	
	override fun getCount(): Int {
		return cardList.size
	}
	
	override fun instantiateItem(container: ViewGroup, position: Int): Any {
		var view: View? = null
		val exercises = cardList[position].exercises
		// An empty exercise list counts the same as a missing one.
		if (cardList[position].study == null && (exercises == null || exercises.isEmpty())) {
			view = LayoutInflater.from(container.context).inflate(R.layout.view_lesson_card_empty, container, false)
			container.addView(view)
		} else {
			val lessonCardView = LayoutInflater.from(container.context).inflate(R.layout.item_lesson_card, container, false) as LessonCardView
			view = lessonCardView
			// cards farther from the current page are set up later
			val delayTime = Math.abs((viewPager?.currentItem ?: 0) - position) * 50L
			val addTask = Runnable {
				pendingAdds.remove(lessonCardView)
				initLessonCardView(position, lessonCardView, cardList)
				container.addView(lessonCardView)
				viewPager?.setObjectForPosition(lessonCardView, position)
			}
			pendingAdds[lessonCardView] = addTask
			container.postDelayed(addTask, delayTime)
		}
		// Returned before it joins the container; the identity check in isViewFromObject still
		// matches it to this page.
		return view!!
	}
	
	override fun isViewFromObject(view: View, o: Any): Boolean {
		return view === o
	}
	
	override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
		if (view is LessonCardView) {
			view.release()
		}
		
		container.removeView(view as View)
		// If the delayed add has not run yet, cancelling it keeps a destroyed view from being
		// added and initialised later.
		pendingAdds.remove(view)?.let { container.removeCallbacks(it) }
		viewPager?.removeObjectForPosition(position)
	}
	
	// return POSITION_NONE，viewpager会重新刷新UI(重绘instantiateItem)
	// return POSTITION_UNCHANGGED, viewpager不会刷新UI
	override fun getItemPosition(obj: Any?): Int {
		val pager = viewPager
		// Only the object stored for the current item is rebuilt on notifyDataSetChanged; every
		// other page keeps its view.
		return if (pager != null && pager.getObjectMap() != null && pager.getObjectMap()[pager.currentItem] == obj) POSITION_NONE else POSITION_UNCHANGED
	}
}
