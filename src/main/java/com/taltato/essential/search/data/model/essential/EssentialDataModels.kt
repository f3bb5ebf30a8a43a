package com.taltato.essential.search.data.model.essential

import android.os.Parcelable

/**
 * The first-version answer data (knowledge, news, translation, weather), passed between
 * processes as Parcelables.
 */
interface EssentialDataModels : Parcelable
