// Stand-in for the RTM messaging SDK's call invitation (the live room's RTM layer, a service that
// cannot be reached from here): who sent it and its state (2 accept sent, 3 refused, 4 accepted,
// 5 cancelled, 6 failed, as the room list reads them).
package io.agora.rtm

class RemoteInvitation(val callerId: String, var state: Int)
