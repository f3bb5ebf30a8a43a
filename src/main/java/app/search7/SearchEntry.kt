package app.search7

/** What the launcher's own engines return: search results of any kind. */
typealias SearchEntry = com.taltato.essential.search.data.model.SearchResult
