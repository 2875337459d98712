// Stand-in for the RTM messaging service's channels (the live room's RTM layer, a service that
// cannot be reached from here): the channels of this process by name, each with its members' ids.
// A member's joining or leaving, and an invitation sent in the channel, are told to its listeners.
package io.agora.rtm

import java.util.concurrent.CopyOnWriteArrayList

class RtmChannel private constructor() {

    interface Listener {
        fun onMemberJoined(memberId: String)
        fun onMemberLeft(memberId: String)
        fun onInvitation(invitation: RemoteInvitation)
    }

    val members: MutableList<String> = CopyOnWriteArrayList()
    private val listeners = CopyOnWriteArrayList<Listener>()

    fun join(memberId: String) {
        if (memberId !in members) members.add(memberId)
        listeners.forEach { it.onMemberJoined(memberId) }
    }

    fun leave(memberId: String) {
        members.remove(memberId)
        listeners.forEach { it.onMemberLeft(memberId) }
    }

    fun invite(invitation: RemoteInvitation) = listeners.forEach { it.onInvitation(invitation) }

    fun addListener(listener: Listener) = listeners.add(listener)

    fun removeListener(listener: Listener) = listeners.remove(listener)

    companion object {
        private val channels = HashMap<String, RtmChannel>()

        // Channels live only in this process's map; real ones are made by an RTM client and shared
        // across devices.
        @Synchronized
        fun get(name: String): RtmChannel = channels.getOrPut(name) { RtmChannel() }
    }
}
