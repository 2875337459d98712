/*
 * Shows the people in the current live room as a pull-to-refresh list. initViews injects and
 * attaches the presenter, subscribes to RoomManager events, creates the RoomListAdapter and asks
 * RoomManager for a refresh. A ParticipantsLoaded event turns each participant id other than the
 * user's own into a StudentBaseModel, from RoomManager's cache or from the presenter with retries,
 * and then into RoomData. The collected list, with the user prepended as admin, replaces the
 * adapter's rows. All subscriptions share one CompositeDisposable that onDestroy disposes.
 */
package app.rooms

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.common.util.ResourceUtils
import app.ui.base.BaseFragment
import app.ui.base.BaseView
import app.ui.base.RoomContract
import app.ui.live.RoomManager
import app.ui.live.events.ParticipantJoined
import app.ui.live.events.ParticipantLeft
import app.ui.live.events.ParticipantUpdated
import app.ui.live.events.ParticipantsLoaded
import app.ui.live.events.RefreshRequested
import app.ui.live.events.RoomChanged
import app.ui.live.events.RoomEvent
import app.ui.live.model.RoomData
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.varys.kagcs.R
import co.varys.kagcs.R.id as ViewIds
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class RoomFragment : BaseFragment(), BaseView {

    /**
     * Set by component.inject in injectDependencies; initViews calls that before attachPresenters,
     * and reading it earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: RoomPresenter<*>

    /**
     * Holds the event subscription, every participant load and the main-thread error tasks posted
     * from those loads.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    var adapter: RoomListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_room, container, false)
    }
    companion object Factory {
        fun newInstance(bundle: Bundle?): Fragment {
            val fragment = RoomFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The filter in loadParticipants drops the user's own id, and it is put back here at index 0
     * from RoomManager's user data, so the user is always the first row. For ids [7, 12] with the
     * user being 7, data holds only 12 and the adapter gets [7, 12].
     */
    private fun onParticipantsLoaded(data: MutableList<RoomData>) {
        val roomData = RoomData()
        roomData.id = RoomManager.current().userId().toString()
        roomData.name = RoomManager.current().userName()
        roomData.imageUrl = RoomManager.current().userImage()
        roomData.isAdmin = true
        data.add(0, roomData)
        adapter?.setRooms(ArrayList<RoomData>(data))
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
    }

    /**
     * Only the message is kept in a new Exception, so the original type and stack trace are not
     * passed on.
     */
    private fun reportError(e: Throwable) {
        ResourceUtils.logException(Exception(e.message))
    }

    /**
     * Can run once for each participant that fails and again if the whole load fails, so one
     * refresh may show several messages.
     */
    private fun onLoadError(e: Throwable) {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
        Log.d("ROOM_FRAGMENT", e.message ?: "Error")
        // Said as the presenters say a failed call: the server's message, else the app's own.
        when {
            // Order matters: a server message wins even for a network failure; without one, a
            // NETWORK kind shows the connection text and anything else the generic one.
            e is RetrofitException && e.getErrorMessage() != null -> onError(e.getErrorMessage())
            e is RetrofitException && e.getKind() == RetrofitException.Kind.NETWORK -> showErrorId(R.string.connection_error)
            else -> showErrorId(R.string.some_error)
        }
    }

    /**
     * The spinner is hidden as soon as the refresh is asked for, without waiting for any
     * ParticipantsLoaded event.
     */
    private fun onRefresh() {
        RoomManager.current().refresh()
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
    }

    /**
     * Compares as text, so an id written with a leading zero such as 07 does not match user 7.
     */
    private fun isNotCurrentUser(participantId: String): Boolean {
        return RoomManager.current().userId().toString() != participantId
    }

    /**
     * A cached id is answered at once with no network call. Otherwise the tabs are fetched and
     * cached, and retry(3) subscribes again up to three times, for at most four attempts.
     * participantId.toInt() runs while the chain is built, so a non-numeric id throws inside the
     * flatMap of loadParticipants and fails the whole load, not just this participant.
     */
    private fun loadStudent(participantId: String): Observable<StudentBaseModel> {
        val studentsMap = RoomManager.current().studentsCache()
        return when {
            studentsMap.containsKey(participantId) -> Observable.just(studentsMap[participantId])
            else -> presenter.fetchStudentTabs(participantId.toInt())
                .flatMap { model ->
                    createStudentModel(participantId, studentsMap, model)
                }
                .retry(3)
        }
    }

    /**
     * Writing into the map that loadStudent got from studentsCache lets later loads of this id
     * skip the fetch.
     */
    private fun createStudentModel(
        participantId: String,
        studentsMap: HashMap<String, StudentBaseModel>,
        model: TabsResponseModel
    ): Observable<StudentBaseModel> {
        val studentBaseModel = StudentBaseModel(
            participantId.toInt(),
            model.data.metaData.name,
            model.data.metaData.imageUrl
        )
        studentsMap[participantId] = studentBaseModel
        return Observable.just(studentBaseModel)
    }

    /**
     * Copies id, name and image only; isAdmin keeps RoomData's default.
     */
    private fun toRoomData(model: StudentBaseModel): Observable<RoomData> {
        val roomData = RoomData()
        roomData.id = model.id.toString()
        roomData.name = model.name
        roomData.imageUrl = model.imageUrl
        return Observable.just(roomData)
    }

    /**
     * Runs on the main thread. Join, leave, update and room-change events only redraw the existing
     * rows; the adapter reads members and invitations from RoomManager at bind time, so the redraw
     * shows their new state.
     */
    private fun onRoomEvent(event: RoomEvent) {
        when (event) {
            is ParticipantsLoaded -> {
                loadParticipants(event.participantIds)
            }
            is RefreshRequested -> {
                RoomManager.current().refresh()
            }
            is ParticipantJoined, is ParticipantLeft,
            is ParticipantUpdated, is RoomChanged -> {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * flatMap does not keep input order, so rows can come out in a different order than
     * participantIds. A participant that still fails after its retries is left out and
     * onLoadError says so; the others are listed.
     */
    private fun loadParticipants(participantIds: List<String>) {
        // The stream runs on io, so each participant's error is posted to the main thread because
        // onLoadError touches views. toList waits for every id, so if all ids are filtered out or
        // fail, onParticipantsLoaded still runs with an empty list and only the user's row is
        // shown.
        disposables.add(
            Observable.fromIterable(participantIds)
                .subscribeOn(Schedulers.io())
                .filter { participantId ->
                    isNotCurrentUser(participantId)
                }
                .flatMap { participantId ->
                    loadStudent(participantId).onErrorResumeNext { e: Throwable ->
                        disposables.add(AndroidSchedulers.mainThread().scheduleDirect { onLoadError(e) })
                        Observable.empty()
                    }
                }
                .flatMap { liveMember ->
                    toRoomData(liveMember)
                }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    onParticipantsLoaded(data)
                }, { e ->
                    onLoadError(e)
                })
        )
    }

    /**
     * Injection must come first so presenter exists before it is attached and before events can
     * ask it to fetch students.
     */
    override fun initViews(root: View) {
        injectDependencies()
        attachPresenters()
        subscribeEvents()
        val list = ArrayList<RoomData>()
        adapter = RoomListAdapter(list)
        adapter?.listener = RoomActionHandler()
        root.findViewById<RecyclerView>(ViewIds.room_list).layoutManager = LinearLayoutManager(context)
        root.findViewById<RecyclerView>(ViewIds.room_list).adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setOnRefreshListener {
            onRefresh()
        }
        // The spinner stays on until onParticipantsLoaded or onLoadError turns it off.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = true
        RoomManager.current().refresh()
    }

    /**
     * An error ends this subscription, so after reportError no further room events reach this
     * fragment.
     */
    private fun subscribeEvents() {
        disposables.add(
            RoomManager.current().events()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event ->
                    onRoomEvent(event)
                }, { e ->
                    reportError(e)
                })
        )
    }

    private fun injectDependencies() {
        component.inject(this)
    }

    /**
     * Unchecked cast; if presenter does not implement RoomContract this throws ClassCastException.
     */
    private fun attachPresenters() {
        (presenter as RoomContract<BaseView>).attachView(this)
    }

    /**
     * Disposing cancels the event stream and any participant load still running.
     */
    override fun onDestroy() {
        if (!disposables.isDisposed()) {
            disposables.dispose()
        }
        super.onDestroy()
    }

}
