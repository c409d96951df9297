// Stand-in for the scheduler of uploads on a serial executor (outside code; not rebuilt).
package app.upload

class UploadScheduler(val executor: Any)
