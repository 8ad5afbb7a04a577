/*
 * Hosts the kilowatts-to-amps screen by adding that fragment into the window's content view on
 * first creation.
 */
package com.meltevan.kwtoamp

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.meltevan.kwtoamp.fragments.KilowattsToAmpsFragment

class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the fragment manager restores the existing fragment, so adding again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, KilowattsToAmpsFragment())
                .commit()
        }
    }
}
