// Stand-in for the fetch service's binder proxy.
package app.adapter

class FetchService : ServiceProxy()
