package app.markdown

/** The weights MarkdownTextConfig's default styles use. */
val titleFontWeight = bold
val headingFontWeight = semiBold
val bodyFontWeight = normal
val sourceFontWeight = normal
