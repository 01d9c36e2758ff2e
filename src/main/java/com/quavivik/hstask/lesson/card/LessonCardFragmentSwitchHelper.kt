/*
 * Shows one fragment at a time in a container and records the visible one in currentFragment.
 * Switching hides the current fragment, then either adds the target the first time or shows it
 * later, so hidden fragments keep their state. Replacing swaps the container's contents outright.
 * Seed the container with showDefaultContent first, because a switch needs a from fragment to
 * hide.
 */
package com.quavivik.hstask.lesson.card

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction

import com.quavivik.hstask.R
import com.quavivik.hsutils.TransactionUtils

class LessonCardFragmentSwitchHelper(
        /**
         * fragment层的container id
         */
        var contentResId: Int,
        /**
         * fragment 管理器
         */
        var fragmentManager: FragmentManager) {

    /**
     * 当前显示的fragment
     */
    var currentFragment: Fragment? = null

    /**
     * Does nothing if either fragment is null; otherwise it switches with the default animation
     * arguments.
     */
    fun switchContent(from: Fragment?, to: Fragment?) {
        if (from == null || to == null) return
        switchContentWithAnim(from, to)
    }

    /**
     * @param from         当前展示的fragment
     * @param to           切换到的fragment
     * @param enterAnimRes fragment transaction 动画资源，如果不需要显示，可以使用默认值即可。
     * @param exitAnimRes  fragment transaction 动画资源，如果不需要显示，可以使用默认值即可。
     */
    fun switchContentWithAnim(from: Fragment?, to: Fragment?, enterAnimRes: Int = -1, exitAnimRes: Int = -1, useAnimRes: Boolean = false) {
        // Switching to the fragment already recorded as current commits nothing.
        if (from == null || to == null || currentFragment == to) {
            return
        }
        // This is set before the commit. commitAllowingStateLoss only schedules the change, so the
        // target may not be on screen yet.
        currentFragment = to

        val fragmentTransaction = TransactionUtils.applyAnim(useAnimRes, getTransactionCustomAnimations(enterAnimRes, exitAnimRes), fragmentManager.beginTransaction())

        // Adding a fragment that is already added would throw, so isAdded chooses between add and
        // show.
        if (!to.isAdded) {
            // 隐藏当前的fragment，add下一个到Activity中
            fragmentTransaction.hide(from).add(contentResId, to).commitAllowingStateLoss()
        } else {
            // 隐藏当前的fragment，显示下一个
            fragmentTransaction.hide(from).show(to).commitAllowingStateLoss()
        }
    }


    fun showDefaultContent(f: Fragment?) {
        if (f == null) return
        // Uses plain commit, which throws once the activity state has been saved.
        currentFragment = f
        // 将fragment add到container中
        fragmentManager.beginTransaction().add(contentResId, f).commit()
    }


    fun replaceContent(f: Fragment?, enterAnimRes: Int = -1, exitAnimRes: Int = -1, useAnimRes: Boolean = false) {
        if (f != null) {
            TransactionUtils.applyAnim(useAnimRes, getTransactionCustomAnimations(enterAnimRes, exitAnimRes), fragmentManager.beginTransaction())
                    .replace(R.id.lesson_card_container, f)
                    .commitAllowingStateLoss()
            currentFragment = f
        }


    }

    /**
     * 获取fragment transaction的动画
     *
     * @param enterAnimRes
     * @param exitAnimRes
     */
    fun getTransactionCustomAnimations(enterAnimRes: Int, exitAnimRes: Int): FragmentTransaction {
        val transaction = fragmentManager.beginTransaction()
                .setCustomAnimations(enterAnimRes, exitAnimRes)
        return transaction
    }

}
