// Stand-in for Sentry's integration interface (outside code; not rebuilt).
package io.sentry

interface Integration
