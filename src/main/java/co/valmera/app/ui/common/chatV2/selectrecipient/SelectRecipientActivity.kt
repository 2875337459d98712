/*
 * Keeps a filter of selected user types and categories, and reloads the user list from it whenever
 * either changes. User types are loaded once into a UserFilterAdapter that reads the selection map
 * through getSelectedItems and reports toggles to onSelectionChanged. Categories are browsed level
 * by level in CategoryFilterSheet, whose callbacks reload its contents or apply the choice. In
 * conversation mode a tap on a user opens ChatWindowActivity; otherwise taps toggle selectedUsers,
 * and Next hands them to CreateBroadcastActivity. All requests share one CompositeDisposable that
 * is cleared in onDestroy.
 */
package co.valmera.app.ui.common.chatV2.selectrecipient

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.categories.CategoryFilterSheet
import app.chat.filter.UserFilterAdapter
import app.data.DataManager
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.chatV2.Category
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.filters.UserType
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.chatV2.createBroadcast.CreateBroadcastActivity
import co.varys.kagcs.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Picks who to chat with (extra_type start_a_conversation: a tap opens the chat) or to broadcast to
 * (broadcast, start_group_chat: taps select, Next hands them on), among the users of the chosen
 * user types and categories (the category sheet).
 */
class SelectRecipientActivity : BaseActivity(), UserFilterAdapter.OptionSelectionListener, CategoryFilterSheet.CategorySheetListener {

    @Inject
    lateinit var dataManager: DataManager

    private val disposables = CompositeDisposable()
    /**
     * Keyed by user type id; only the non-null keys reach the request.
     */
    private val selectedTypes = HashMap<Int?, UserType>()
    /**
     * Replaced, never changed in place, by applyCategories; empty means no category is sent.
     */
    private var categories: Set<Category> = emptySet()
    private val users = ArrayList<ChatUser>()
    /**
     * Insertion-ordered, so Next passes users in the order they were picked; membership follows
     * ChatUser's equals.
     */
    private val selectedUsers = LinkedHashSet<ChatUser>()
    /**
     * The sheet opened last; null until the first opening.
     */
    private var sheet: CategoryFilterSheet? = null
    /**
     * Read from the intent each time; any other value, or none, means selection mode.
     */
    private val isConversation get() = intent.getStringExtra("extra_type") == "start_a_conversation"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_recipient)
        activityComponent.inject(this)
        findViewById<RecyclerView>(R.id.rv_user_types).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_users).apply {
            layoutManager = LinearLayoutManager(this@SelectRecipientActivity)
            adapter = UsersAdapter()
        }
        findViewById<TextView>(R.id.btn_categories).setOnClickListener { openCategories() }
        findViewById<TextView>(R.id.btn_next).apply {
            // Next is hidden in conversation mode, where a tap already opens the chat.
            visibility = if (isConversation) android.view.View.GONE else android.view.View.VISIBLE
            setOnClickListener { next() }
        }
        // User types load once, while the user list below loads at once with no type or category
        // chosen.
        load(dataManager.getChatUserTypes()) { types ->
            findViewById<RecyclerView>(R.id.rv_user_types).adapter = UserFilterAdapter(this, types, this)
        }
        loadUsers()
    }

    override fun onDestroy() {
        // clear disposes every request, so no callback touches the views after destruction.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Every request runs on io, delivers on the main thread and shows a failure's message as a
     * toast; done runs only on success.
     */
    private fun <T : Any> load(call: Observable<T>, done: (T) -> Unit) {
        disposables.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ done(it) }, { showToast(it.message) }))
    }

    private fun loadUsers() {
        // Example: selected type ids 2 and 5 send "2,5", in the map's key order; with none
        // selected, null is sent rather than an empty string.
        val types = selectedTypes.keys.filterNotNull().joinToString(",").ifEmpty { null }
        // Category ids are joined the same way, and a category without an id is left out.
        val ids = categories.mapNotNull { it.id }.joinToString(",").ifEmpty { null }
        load(dataManager.getChatUsers(types, ids)) { list ->
            users.clear()
            // The list is replaced, not merged. selectedUsers keeps its entries, so a picked user
            // stays picked even after a filter hides them.
            users.addAll(list)
            findViewById<RecyclerView>(R.id.rv_users).adapter?.notifyDataSetChanged()
        }
    }

    private fun openCategories() {
        sheet = CategoryFilterSheet(this).also { it.show(supportFragmentManager, "categories") }
        // executePendingTransactions commits the show now, so the sheet has been added before
        // loadCategories starts calling showProgress on it.
        supportFragmentManager.executePendingTransactions()
        loadCategories(null)
    }

    /**
     * null parents ask for the top level; otherwise the parents' ids are comma-joined, for example
     * ids 3 and 8 give "3,8". Every sheet call is skipped while no sheet exists.
     */
    private fun loadCategories(parents: Set<Category>?) {
        sheet?.showProgress()
        load(dataManager.getChatCategories(parents?.mapNotNull { it.id }?.joinToString(","))) { model: CategoryResponseModel ->
            sheet?.hideProgress()
            sheet?.showCategoryResponse(model.data)
        }
    }

    private fun next() {
        // With nobody selected, Next does nothing.
        if (selectedUsers.isEmpty()) return
        // The users are passed as a list, again as just their non-null ids, and as a count.
        // Example: three picked, one without an id, give two ids and a count of 3.
        startActivity(Intent(this, CreateBroadcastActivity::class.java)
            .putExtra("PARAM_SELECTED_LIST", ArrayList(selectedUsers))
            .putExtra("PARAM_USER_IDS", ArrayList(selectedUsers.mapNotNull { it.userId }))
            .putExtra("PARAM_SELECTED_COUNT", selectedUsers.size))
    }

    /**
     * Any type toggle reloads users; position and selected are not needed, because loadUsers reads
     * selectedTypes itself.
     */
    override fun onSelectionChanged(position: Int, selected: Boolean) = loadUsers()

    /**
     * Hands the adapter the same map that loadUsers reads.
     */
    override fun getSelectedItems() = selectedTypes

    override fun isSelectionEnabled() = true

    override fun onCancelled() = Unit

    /**
     * Drilling in reloads the sheet with the chosen categories as parents, and back returns it to
     * the top level.
     */
    override fun onNextStep(categories: HashSet<Category>) = loadCategories(categories)

    override fun onBackClicked() = loadCategories(null)

    /**
     * A top-level choice and a sub-level choice both replace the filter in the same way.
     */
    override fun onCategoriesSelected(selectedCategories: HashSet<Category>) = applyCategories(selectedCategories)

    override fun onSubCategoriesSelected(selectedCategories: HashSet<Category>) = applyCategories(selectedCategories)

    private fun applyCategories(selected: Set<Category>) {
        // Copied, so later changes to the sheet's set do not alter the filter.
        categories = HashSet(selected)
        sheet?.dismiss()
        // Example: categories "Maths" and "Art" label the button "Maths, Art" in set order, and a
        // null name adds nothing; an empty choice restores the default label.
        findViewById<TextView>(R.id.btn_categories).text =
            selected.joinToString(", ") { it.name.orEmpty() }.ifEmpty { getString(R.string.chat_categories) }
        loadUsers()
    }

    private inner class UsersAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            TextView(parent.context).apply { setPadding(24, 20, 24, 20); setTextColor(0xDE000000.toInt()) }) {}

        override fun getItemCount() = users.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val user = users[position]
            (holder.itemView as TextView).text = user.name
            // Selection shows both as the view's selected state and as a background tint;
            // unselected rows get a transparent background.
            holder.itemView.isSelected = user in selectedUsers
            holder.itemView.setBackgroundColor(if (user in selectedUsers) 0xFFE5F5FC.toInt() else 0)
            holder.itemView.setOnClickListener {
                if (isConversation) {
                    // A new chat window opens with only this user as participant, and no selection
                    // is kept.
                    startActivity(Intent(this@SelectRecipientActivity, ChatWindowActivity::class.java)
                        .putExtra("Participant_Parcel", DbParticipant().apply { userId = user.userId; name = user.name; imageUrl = user.imageUrl }))
                } else {
                    // remove returns false when the user was not selected, so this one line
                    // toggles: the first tap adds, the second removes.
                    if (!selectedUsers.remove(user)) selectedUsers.add(user)
                    // Only the tapped row is redrawn.
                    notifyItemChanged(position)
                }
            }
        }
    }
}
