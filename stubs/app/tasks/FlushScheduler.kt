// The deferred flusher stand-in (app.deferred.DeferredFlusher) under another name.
package app.tasks

typealias FlushScheduler = app.deferred.DeferredFlusher
