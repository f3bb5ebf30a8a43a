/*
 * Declares what a private-space view model exposes: flows of app lists for UI and navigation, a
 * shared flow of string arrays, and a StateFlow of UIState. It also declares commands to hide,
 * refresh, unlock, toggle search, report the scroll offset and look up the private-space app.
 * UIState is a sealed, parcelable set of screen states: five singletons plus GuideViewState, which
 * carries one flag. Each state writes exactly the ints its CREATOR reads back, which keeps a
 * parcel's read position in step.
 */
package com.taltato.launcher.privatespace.viewmodel

import android.content.Context
import android.util.SparseArray
import androidx.compose.runtime.internal.StabilityInferred
import com.android.launcher3.model.data.AppInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface BaseViewModel {

    val uiEvents: SharedFlow<List<AppInfo>>

    /**
     * The default does nothing, so implementers need not override it.
     */
    fun onReset() {}

    fun hide()

    fun refreshState()

    fun requestUnlock()

    fun setSearchActive(isSearch: Boolean)

    fun updateOffset(offset: Int)

    fun getPrivateSpaceAppInfo(context: Context): AppInfo?

    val navigationEvents: SharedFlow<List<AppInfo>>

    /**
     * The default getter builds a new flow with a replay of one on every read, so two reads never
     * share emissions.
     */
    val sharedEvents: SharedFlow<SparseArray<String>>
        get() = MutableSharedFlow(replay = 1)

    val uiState: StateFlow<UIState>

    /**
     * Each subtype carries its own CREATOR, because unparcelling looks up the creator on the
     * concrete class named in the parcel.
     */
    @StabilityInferred(parameters = 1)
    sealed class UIState : android.os.Parcelable {

        @StabilityInferred(parameters = 1)
        data object NotSetScreenLockState : UIState() {
            @JvmField
            val CREATOR: android.os.Parcelable.Creator<NotSetScreenLockState> =
                object : android.os.Parcelable.Creator<NotSetScreenLockState> {
                    override fun createFromParcel(parcel: android.os.Parcel): NotSetScreenLockState {
                        parcel.readInt() // walk the parcel forward
                        // Returning the existing singleton keeps identity (===) checks true after
                        // a round trip.
                        return NotSetScreenLockState
                    }

                    override fun newArray(size: Int): Array<NotSetScreenLockState?> =
                        arrayOfNulls(size)
                }

            /**
             * 0 means the parcelled content holds no file descriptors.
             */
            override fun describeContents() = 0

            override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
                // Writes a placeholder int so that createFromParcel has one to consume; its value
                // is ignored.
                dest.writeInt(1)
            }
        }

        // Parcels the same way as NotSetScreenLockState: one placeholder int out, and the same
        // singleton back.
        @StabilityInferred(parameters = 1)
        data object NotSetPasswordState : UIState() {
            @JvmField
            val CREATOR: android.os.Parcelable.Creator<NotSetPasswordState> =
                object : android.os.Parcelable.Creator<NotSetPasswordState> {
                    override fun createFromParcel(parcel: android.os.Parcel): NotSetPasswordState {
                        parcel.readInt() // walk the parcel forward
                        return NotSetPasswordState
                    }

                    override fun newArray(size: Int): Array<NotSetPasswordState?> =
                        arrayOfNulls(size)
                }

            override fun describeContents() = 0

            override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
                dest.writeInt(1)
            }
        }

        // Parcels the same way as NotSetScreenLockState: one placeholder int out, and the same
        // singleton back.
        @StabilityInferred(parameters = 1)
        data object HideState : UIState() {
            @JvmField
            val CREATOR: android.os.Parcelable.Creator<HideState> =
                object : android.os.Parcelable.Creator<HideState> {
                    override fun createFromParcel(parcel: android.os.Parcel): HideState {
                        parcel.readInt() // walk the parcel forward
                        return HideState
                    }

                    override fun newArray(size: Int): Array<HideState?> =
                        arrayOfNulls(size)
                }

            override fun describeContents() = 0

            override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
                dest.writeInt(1)
            }
        }

        // Parcels the same way as NotSetScreenLockState: one placeholder int out, and the same
        // singleton back.
        @StabilityInferred(parameters = 1)
        data object LockedState : UIState() {
            @JvmField
            val CREATOR: android.os.Parcelable.Creator<LockedState> =
                object : android.os.Parcelable.Creator<LockedState> {
                    override fun createFromParcel(parcel: android.os.Parcel): LockedState {
                        parcel.readInt() // walk the parcel forward
                        return LockedState
                    }

                    override fun newArray(size: Int): Array<LockedState?> = arrayOfNulls(size)
                }

            override fun describeContents() = 0

            override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
                dest.writeInt(1)
            }
        }

        // The only state that carries data; unparcelling builds a new instance, so equality rests
        // on the created flag.
        @StabilityInferred(parameters = 1)
        data class GuideViewState(val created: Boolean) : UIState() {
            override fun describeContents() = 0

            override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
                // The Boolean goes out as 1 or 0; on reading, any nonzero int counts as true.
                dest.writeInt(if (created) 1 else 0)
            }

            companion object {
                @JvmField
                val CREATOR: android.os.Parcelable.Creator<GuideViewState> =
                    object : android.os.Parcelable.Creator<GuideViewState> {
                        override fun createFromParcel(parcel: android.os.Parcel): GuideViewState {
                            val created = parcel.readInt() != 0
                            return GuideViewState(created)
                        }

                        override fun newArray(size: Int): Array<GuideViewState?> =
                            arrayOfNulls(size)
                    }
            }
        }

        // Parcels the same way as NotSetScreenLockState: one placeholder int out, and the same
        // singleton back.
        @StabilityInferred(parameters = 1)
        data object UnlockedState : UIState() {
            @JvmField
            val CREATOR: android.os.Parcelable.Creator<UnlockedState> =
                object : android.os.Parcelable.Creator<UnlockedState> {
                    override fun createFromParcel(parcel: android.os.Parcel): UnlockedState {
                        parcel.readInt() // walk the parcel forward
                        return UnlockedState
                    }

                    override fun newArray(size: Int): Array<UnlockedState?> = arrayOfNulls(size)
                }

            override fun describeContents() = 0

            override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
                dest.writeInt(1)
            }
        }
    }
}
