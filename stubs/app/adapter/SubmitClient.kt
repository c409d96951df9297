// Stand-in for the submit service's client.
package app.adapter

import client.ServiceClient

class SubmitClient(remote: SubmitService) : ServiceClient(remote, null)
