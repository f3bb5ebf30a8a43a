/*
 * Lets other apps query and change launcher settings through ContentProvider.call instead of
 * through tables; query, getType, insert, delete and update return null or zero. call logs each
 * request with the calling package, then matches the method string. It hands the request to
 * helpers for wallpaper scrolling, setup-wizard and restore flags, adding and resetting workspace
 * items, popup icon lookup and visual style. Results come back as Bundles under fixed keys such as
 * "state" or "result", and some methods return null. Method names that match nothing fall through
 * to the base provider's call.
 */
package com.taltato.launcher.share

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred

import app.binder.Logger
import app.layout.getDefaultVisualStyle
import app.layout.setupVisualStyle
import app.workspace.insert.insertWidgets
import app.workspace.insert.WorkspaceResetter
import com.taltato.launcher.NTLauncherApplication
import com.taltato.launcher.setup.SetupThemeController
import com.taltato.search.base.NTBaseContentProvider
import normevo.PopupWindowIconHelper
import wallpaper.ScrollableWallpaperHelper

@StabilityInferred(parameters = 1)
class LauncherShareProvider : NTBaseContentProvider() {

	override fun getTag(): String = "LauncherShareProvider"

	override fun onCreate(): Boolean {
		// Passes the application context, not the provider's own, when the provider is created,
		// which is before call() can be served.
		NTLauncherApplication.ensureApplicationContextExist(requireContext().applicationContext)
		return true
	}

	override fun query(
		uri: Uri,
		projection: Array<out String>?,
		selection: String?,
		selectionArgs: Array<out String>?,
		sortOrder: String?,
	): Cursor? {
		// No table data is served, so callers must go through call().
		return null
	}

	override fun getType(uri: Uri): String? {
		return null
	}

	override fun insert(uri: Uri, values: ContentValues?): Uri? {
		return null
	}

	override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
		return 0
	}

	override fun update(
		uri: Uri,
		values: ContentValues?,
		selection: String?,
		selectionArgs: Array<out String>?,
	): Int {
		return 0
	}

	private fun getWallpaperScrollable(): Bundle {
		val isScrollable = ScrollableWallpaperHelper.isWallpaperScrollable(requireContext())
		return Bundle().apply {
			putBoolean("state", isScrollable)
		}
	}

	private fun setWallpaperScrollable(arg: String?): Bundle {
		// A null arg changes nothing and reports false. Any non-null arg other than exactly "true"
		// turns scrolling off but still reports true: for example, "TRUE" or "1" sets false and
		// returns result=true.
		val result = if (arg != null) {
			ScrollableWallpaperHelper.setWallpaperScrollable(
				requireContext().applicationContext,
				arg == "true"
			)
			true
		} else {
			false
		}
		Logger.debug(getTag(), "setWallpaperScrollable $result")
		return Bundle().apply {
			putBoolean("result", result)
		}
	}

	override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
		Logger.info(
			getTag(),
			"call method:$method, arg:$arg, callingPackage: $callingPackage"
		)
		when (method) {
			"set_wallpaper_scrollable" -> {
				return setWallpaperScrollable(arg)
			}

			"get_wallpaper_scrollable" -> {
				return getWallpaperScrollable()
			}

			"set_up_from_wizard" -> {
				SetupThemeController.markSetUpFromWizard(requireContext())
				// Returns null, so the caller gets no confirmation that the flag was written.
				return null
			}

			"get_launcher_state" -> {
				return Bundle().apply {
					putBoolean("restored_flag", SetupThemeController.isRestored(requireContext()))
				}
			}

			"add_workspace_items" -> {
				// Without an arg nothing is inserted, and the caller gets state=false.
				if (arg != null) {
					return insertWidgets(arg, extras)
				}
				return Bundle().apply { putBoolean("state", false) }
			}

			"reset_workspace" -> {
				WorkspaceResetter.resetWorkspace(requireContext(), extras)
				return null
			}

			"search_bmp_info_by_extras" -> {
				return PopupWindowIconHelper.fetchPopupWindowMonoIcon(
					requireContext(), extras
				)
			}

			"set_launcher_visual_style" -> {
				val result = runCatching {
					// The style change runs under this process's identity instead of the caller's.
					// The finally block restores the caller's identity even if setupVisualStyle
					// throws, and runCatching turns that throw into result=false instead of
					// passing it back to the caller.
					val identity = Binder.clearCallingIdentity()
					try {
						setupVisualStyle(requireContext(), arg, extras)
					} finally {
						Binder.restoreCallingIdentity(identity)
					}
				}.onFailure { Logger.error(getTag(), "Set fail! ${it.message}") }.isSuccess
				return Bundle().apply {
					putBoolean("result", result)
				}
			}

			"get_launcher_visual_style" -> {
				return Bundle().apply {
					val style = getDefaultVisualStyle(requireContext())
					Logger.info(getTag(), "current default style is ${style.styleName}")
					putString("launcher_visual_style", style.styleName)
				}
			}
		}
		// Unknown method names are left to the base provider.
		return super.call(method, arg, extras)
	}
}
