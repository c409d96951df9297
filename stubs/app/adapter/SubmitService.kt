// Stand-in for the submit service's binder proxy.
package app.adapter

class SubmitService : ServiceProxy()
