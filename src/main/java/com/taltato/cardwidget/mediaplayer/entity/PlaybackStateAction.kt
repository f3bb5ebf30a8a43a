/*
 * Defines bit flags for transport actions and tests a Byte mask against them to decide whether
 * sliding to the previous or next track is allowed.
 */
package com.taltato.cardwidget.mediaplayer.entity

import kotlin.experimental.and

enum class PlaybackStateAction(val action: Long) {
    ACTION_NONE(0),
    ACTION_SKIP_TO_PREVIOUS(1),
    ACTION_SKIP_TO_NEXT(2),
    ACTION_SEEK_TO(4)
    ;

    companion object {

        /**
         * A seek bit alone enables both directions: mask 4 makes both checks true, while mask 1
         * enables only previous and mask 2 only next.
         */
        fun supportSlidePrevious(action: Byte) =
            supportPreviousAction(action) || supportSeekAction(action)

        private fun supportPreviousAction(action: Byte) =
            (ACTION_SKIP_TO_PREVIOUS.action.toByte() and action) != 0.toByte()

        fun supportSlideNext(action: Byte) =
            supportNextAction(action) || supportSeekAction(action)

        private fun supportNextAction(action: Byte) =
            (ACTION_SKIP_TO_NEXT.action.toByte() and action) != 0.toByte()

        private fun supportSeekAction(action: Byte) =
            (ACTION_SEEK_TO.action.toByte() and action) != 0.toByte()

    }

}
