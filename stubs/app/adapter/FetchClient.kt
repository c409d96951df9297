// Stand-in for the fetch service's client.
package app.adapter

import client.ServiceClient

class FetchClient(remote: FetchService) : ServiceClient(remote, null)
