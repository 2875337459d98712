/*
 * Lets a user attach up to ten images or PDF files through a bottom sheet, the camera or a file
 * picker, and enter a question count with positive and negative marks per question, reporting
 * every change to the host activity through Listener. onCreate reads the factory arguments,
 * onCreateView inflates the binding and opens the upload sheet at once for a new entry, and
 * initViews wires the watchers and, in edit mode, fills the fields from those arguments. Images
 * and documents are kept in two separate lists, and each picker refuses to add while the other
 * list has items. Picker and camera results return through onActivityResult, which merges them
 * into the matching list, feeds the adapter and refreshes the file count, the ten-file limit views
 * and the save button.
 */
package app.practicetest.upload

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.common.Analytics
import app.common.util.AppConstants
import app.common.util.DateUtils2
import app.common.util.FileUtils
import app.common.util.logError
import app.ui.base.BaseFragment
import app.ui.binding.PracticeTestBinding
import app.util.isNotEmpty
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestActivity
import co.varys.kagcs.R
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.models.sort.SortingTypes
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet

/**
 * Receives the upload sheet's choices through UploadSheetListener and must be attached to a
 * context that implements Listener.
 */
class PracticeTestFragment : BaseFragment(), UploadSheetFragment.UploadSheetListener {

    /**
     * Assigned in onCreateView; touching it earlier throws UninitializedPropertyAccessException,
     * so every click handler and watcher relies on the view having been created.
     */
    private lateinit var binding: PracticeTestBinding

    /**
     * The two overloads store the batch under different keys: this one fills initialBatch, which
     * is used only for the batchId in analytics, while the other fills batch, which supplies the
     * adapter's batch code.
     */
    companion object Factory {
        fun create(batch: BatchBaseModel?): PracticeTestFragment =
            PracticeTestFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("BatchBaseModel", batch)
                }
            }


        /**
         * Factory for edit mode; a null isEdit leaves the key absent, so onCreate reads false and
         * the fragment behaves as a new entry.
         */
        @JvmStatic
        fun create(batch: BatchBaseModel?, test: TestBaseModel,isEdit: Boolean?,isEditable: Int?, attachments: java.util.ArrayList<Attachment>, correctMarks: Double, incoreectMarks: Double, totalQues: Int): PracticeTestFragment =
            PracticeTestFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("param_batch_details", batch)
                    putParcelable("param_test", test)
                    isEditable?.let { putInt("PARAM_IS_PRACTICE_TEST_EDITABLE", it) }
                    isEdit?.let { putBoolean("PARAM_IS_EDIT", it) }
                    putDouble("PARAM_PRACTICE_TEST_COORECT_MARKS", correctMarks)
                    putDouble("PARAM_PRACTICE_TEST_INCOORECT_MARKS", incoreectMarks)
                    putInt("PARAM_PRACTICE_TEST_TOTAL_QUES", totalQues)
                    // An empty list is not stored, so onCreate reads null for initialAttachments
                    // and populateFields adds no rows.
                    if (attachments.isNotEmpty()) putParcelableArrayList(UpdateTestActivity.u, attachments)
                }
            }
    }

    /**
     * Set in onAttach; every call goes through ?. so a detached fragment simply reports nothing.
     */
    private var listener: Listener? = null
    private lateinit var viewModel: PracticeTestViewModel
    /**
     * Copied into the two typed lists by populateFields in edit mode.
     */
    private var initialAttachments : java.util.ArrayList<Attachment>? = null
    /**
     * Null until setupAttachmentList runs; most handlers wrap their work in let, so they do
     * nothing before the list exists.
     */
    private var documentAttachments: ArrayList<Attachment>? = null
    /**
     * Filled by the image picker, the camera and images found in initialAttachments.
     */
    private var photoAttachments: ArrayList<Attachment>? = null
    private var adapter: AttachmentAdapter? = null

    /**
     * Set by launchCamera and read back when the camera returns; above API Q it is the MediaStore
     * Uri that the result uses.
     */
    private var cameraUri: Uri? = null
    /**
     * Only set on API Q and below, where the camera result is read back from this file instead of
     * cameraUri.
     */
    private var cameraFile: File? = null
    /**
     * Stays INVALID only when there are no arguments; onCreate replaces it whenever arguments
     * exist.
     */
    private var correctMarks = AppConstants.YesNo.INVALID.value.toDouble()
    private var incorrectMarks = AppConstants.YesNo.INVALID.value.toDouble()
    private var totalQuestions = AppConstants.YesNo.INVALID.value
    /**
     * Positive marks text without its leading "+", written by the positive watcher and read by the
     * question count watcher to recompute the total.
     */
    private var marksText: String? = null
    /**
     * Parsed positive marks; stays null until both a question count and a number are entered, and
     * 0.0 blocks submission.
     */
    private var marksPerQuestion: Double? = null
    private var isEdit = false
    private var batch: BatchBaseModel? = null
    private var initialBatch: BatchBaseModel? = null

    /**
     * A key missing from a non-null Bundle gives false, 0 or 0.0, so with the first factory
     * correctMarks becomes 0.0 rather than INVALID.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isEdit = it.getBoolean("PARAM_IS_EDIT")
            batch = it.getParcelable("param_batch_details")
            initialAttachments = it.getParcelableArrayList(UpdateTestActivity.u)
            correctMarks = it.getDouble("PARAM_PRACTICE_TEST_COORECT_MARKS")
            incorrectMarks = it.getDouble("PARAM_PRACTICE_TEST_INCOORECT_MARKS")
            totalQuestions = it.getInt("PARAM_PRACTICE_TEST_TOTAL_QUES")
            initialBatch = it.getParcelable("BatchBaseModel")
        }
    }

    /**
     * The sheet's callbacks come from user taps after the view is shown, by which time viewModel
     * below has been assigned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PracticeTestBinding.inflate(inflater, container, false)
        setupInjection(binding.root)
        if (!isEdit)
            showUploadSheet()

        viewModel = ViewModelProvider(this, vmFactory)[PracticeTestViewModel::class.java]
        return binding.root
    }

    /**
     * Failing here at attach time makes a host without Listener crash immediately instead of
     * silently losing every callback.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is Listener) context
        else throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }

    /**
     * Order matters: setupAttachmentList must create the lists before populateFields, and the
     * watchers must be registered before the fields are prefilled so the "+" and "-" prefixes are
     * applied.
     */
    override fun initViews(view: View) {
        binding.addFilesView.setOnClickListener {
            if(isEdit){
                trackEvent("Edit DPP files added")
            }
            else
                trackEvent("DPP add file")

            showUploadSheet()
        }
        // Creates both attachment lists; populateFields uses !! on them and would throw if this
        // ran later.
        setupAttachmentList()

        binding.maxFilesView.setOnClickListener {
            showWarning("Maximum 10 files can be attached")
        }

        binding.collapseView.setOnClickListener {
            binding.expandView.visibility = View.VISIBLE
            binding.collapseView.visibility = View.GONE
            binding.collapsibleView.visibility = View.GONE
        }

        binding.expandView.setOnClickListener {
            binding.expandView.visibility = View.GONE
            binding.collapseView.visibility = View.VISIBLE
            binding.collapsibleView.visibility = View.VISIBLE
        }
        binding.tvFilesCount.text = String.format(getString(R.string.question_paper_files), 0)

        // Latest question count text, shared with the positive marks watcher
        var questionCount: String? = null

        // On every edit it reports the parsed count, clears the error styling and recomputes the
        // total; for example "12" with marksText "4" shows and reports 48.0.
        binding.etQuestionCount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                questionCount = binding.etQuestionCount.text.toString()
                // Text such as "" or "1a" gives null from toIntOrNull, so no count is reported.
                questionCount?.toIntOrNull()?.let { listener?.onQuestionCountChanged(it)}
                binding.questionCountError.visibility = View.GONE
                binding.llQuestionCount.background = context?.resources?.getDrawable(R.drawable.shape_rectangle_gray_outline_r8)
                // questionCount was just assigned, so only the marksText guard matters: no total
                // is computed until the positive watcher has stored marks.
                questionCount?.let { questionCountString ->
                    marksText?.let { marks ->
                        if(isNotEmpty(questionCountString) && isNotEmpty(marks)){

                            val totalQuestions = questionCountString.toIntOrNull()
                            val correctMarksPerQuestion = marks.toDoubleOrNull()
                            if(totalQuestions!= null && correctMarksPerQuestion != null){
                                val totalMarks = totalQuestions*correctMarksPerQuestion
                                binding.tvTotalMarks.setText(totalMarks.toString())
                                listener?.onTotalMarksChanged(totalMarks)
                            }

                        }else
                            binding.tvTotalMarks.setText("")
                    }
                }

                updateSubmitButton()
            }

        })

        // Keeps a "+" at the front of the positive marks field: beforeTextChanged records whether
        // the field was empty, and afterTextChanged then prepends "+".
        binding.etPositiveMarks.addTextChangedListener(object : TextWatcher {
            private var positiveEmpty = true

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // The setText in afterTextChanged re-enters this watcher; on that nested pass the
                // text is no longer empty, so the prefix is not added twice.
                positiveEmpty = TextUtils.isEmpty(s)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Deleting the last digit of "+4" leaves just "+", which is cleared together with
                // the total so no sign is left behind.
                if (s.toString() == "+") {
                    binding.etPositiveMarks.setText("")
                    binding.tvTotalMarks.setText("")
                }
            }

            override fun afterTextChanged(editable: Editable) {
                if (positiveEmpty) {
                    binding.etPositiveMarks.setText("+".plus(editable))
                    binding.etPositiveMarks.setSelection(binding.etPositiveMarks.text.length)
                }
                if (isNotEmpty(binding.etPositiveMarks.text.toString())){
                    val correctMarksPerQuestionString = binding.etPositiveMarks.text.toString()
                    // Drops the first character, the "+" added above; "+2.5" gives "2.5".
                    val correctMarksPerQuestionTrimmed =  correctMarksPerQuestionString.substring(1)

                    marksText = correctMarksPerQuestionTrimmed

                    // marksPerQuestion and the reported values are updated only inside this
                    // branch, so they keep their previous values while the question count is
                    // empty; for example "10" with "+2.5" reports a total of 25.0 and 2.5 per
                    // question.
                    questionCount?.let { questionCountString ->
                        val marks = marksText
                        if(marks != null && isNotEmpty(questionCountString) && isNotEmpty(marks)){

                            val correctMarksPerQuestion = marks.toDoubleOrNull()
                            marksPerQuestion = correctMarksPerQuestion

                            val totalQuestions = questionCountString.toIntOrNull()
                            if(totalQuestions!= null && correctMarksPerQuestion != null){
                                val totalMarks = totalQuestions*correctMarksPerQuestion
                                binding.tvTotalMarks.setText(totalMarks.toString())

                                listener?.onTotalMarksChanged(totalMarks)
                                listener?.onPositiveMarksChanged(correctMarksPerQuestion)
                            }

                        }
                    }
                    binding.positiveMarksError.visibility = View.GONE
                    binding.llPositiveMarks.background = context?.resources?.getDrawable(R.drawable.shape_rectangle_gray_outline_r8)
                }
                updateSubmitButton()
            }
        })

        // Same prefix scheme as the positive field, with "-"; it reports marks only and never
        // touches the total or the save button.
        binding.etNegativeMarks.addTextChangedListener(object : TextWatcher {
            private var negativeEmpty = true
            override fun afterTextChanged(s: Editable) {
                if (negativeEmpty) {
                    binding.etNegativeMarks.setText("-".plus(s))
                    binding.etNegativeMarks.setSelection(binding.etNegativeMarks.text.length)
                }
                if (isNotEmpty(binding.etNegativeMarks.text.toString())){
                    val negativeMarksString = binding.etNegativeMarks.text.toString()
                    // Drops the leading "-", so the listener gets the size of the penalty: "-0.25"
                    // reports 0.25.
                    val negativeMarksTrimmed = negativeMarksString.substring(1)

                    val negativeMarks = negativeMarksTrimmed.toDoubleOrNull()

                    if(negativeMarks!= null){
                        listener?.onNegativeMarksChanged(negativeMarks)
                    }

                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                negativeEmpty = TextUtils.isEmpty(s)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A lone "-" left after deleting the digits is cleared.
                if (s.toString() == "-") {
                    binding.etNegativeMarks.setText("")
                }
            }
        })
        // Show existing values when editing, otherwise prefill default marks
        if (isEdit) {
            // setupAttachmentList has already run, so the lists that populateFields fills exist.
            populateFields()
        } else {
            binding.tvFilesCount.text = String.format(getString(R.string.question_paper_files),0)
            // The watcher turns "4" into "+4", so the text read back is "+4" and substring(1)
            // gives "4".
            binding.etPositiveMarks.setText("4")
            val correctMarksPerQuestionString = binding.etPositiveMarks.text.toString()
            val correctMarksPerQuestionTrimmed =  correctMarksPerQuestionString.substring(1)
            marksText = correctMarksPerQuestionTrimmed

            // The positive watcher reports marks only once a question count exists, and none has
            // been typed yet, so the default is reported here.
            correctMarksPerQuestionTrimmed.toDoubleOrNull()?.let { listener?.onPositiveMarksChanged((it)) }
            // Becomes "-1" through the watcher, which already reports 1.0; the call below reports
            // 1.0 again.
            binding.etNegativeMarks.setText("1")

            val negativeMarksString = binding.etNegativeMarks.text.toString()
            val negativeMarksTrimmed = negativeMarksString.substring(1)

            negativeMarksTrimmed.toDoubleOrNull()?.let { listener?.onNegativeMarksChanged(it) }

        }
        setupSubmitListener()
    }

    /**
     * Each check below runs whatever the earlier ones found; only the final block decides whether
     * onSubmitReady is called.
     */
    private fun setupSubmitListener() {
        binding.tvSave.setOnClickListener {
            if (documentAttachments?.isEmpty() == true && photoAttachments?.isEmpty() == true) {
                showWarning("Please select at lease one attachment.")
            }

            // Number of questions
            if (binding.etQuestionCount.text.toString().isNullOrEmpty()) {
                showWarning("Please fill the number of questions")
                binding.questionCountError.visibility = View.VISIBLE
                binding.llQuestionCount.background = context?.resources?.getDrawable(R.drawable.shape_rectangle_red_outline)

            }else{
                binding.questionCountError.visibility = View.GONE
                binding.llQuestionCount.background = context?.resources?.getDrawable(R.drawable.shape_rectangle_gray_outline_r8)

            }
            // Positive marks
            if (binding.etPositiveMarks.text.toString().isNullOrEmpty() && isNotEmpty(binding.etQuestionCount.text.toString())) {
                binding.positiveMarksError.visibility = View.VISIBLE
                binding.llPositiveMarks.background = context?.resources?.getDrawable(R.drawable.shape_rectangle_red_outline)

            }
            else{
                if(marksPerQuestion ==0.0){
                    binding.positiveMarksError.visibility = View.VISIBLE
                    binding.llPositiveMarks.background = context?.resources?.getDrawable(R.drawable.shape_rectangle_red_outline)
                }else{
                    binding.positiveMarksError.visibility = View.GONE
                    binding.llPositiveMarks.background = context?.resources?.getDrawable(R.drawable.shape_rectangle_gray_outline_r8)
                }

            }
            // Attachments and total marks validation
            if (photoAttachments != null && documentAttachments != null) {
                if (isNotEmpty(binding.etQuestionCount.text.toString()) && isNotEmpty(binding.etPositiveMarks.text.toString())
                    && isNotEmpty(binding.tvTotalMarks.text.toString()) && (photoAttachments!!.size > 0 || documentAttachments!!.size > 0)
                    && marksPerQuestion != 0.0) {

                    binding.tvSave.background = context?.resources?.getDrawable(R.drawable.rounded_blue_corner_bg)
                    listener?.onSubmitReady()
                    if(isEdit){
                        trackEvent("Edit DPP save paper")
                    }
                    else
                        trackEvent("DPP save paper")

                }else{
                    binding.tvSave.background = context?.resources?.getDrawable(R.drawable.rounded_corner_bg)

                }
            }

        }
    }
    /**
     * Contract for the host; marks arrive as unsigned numbers, and onAttachmentsChanged is passed
     * the fragment's own list object, which later edits keep changing.
     */
    interface Listener {
        fun onAttachmentsChanged(attachments: ArrayList<Attachment>)
        fun onPositiveMarksChanged(marks: Double)
        fun onNegativeMarksChanged(marks: Double)
        fun onTotalMarksChanged(marks: Double)
        fun onQuestionCountChanged(count: Int)
        fun onSubmitReady()

    }

    /**
     * Looks the list up through view with !!, so it must run after onCreateView has returned the
     * root; it also creates fresh lists, so a second call would drop every attachment.
     */
    private fun setupAttachmentList() {
        (view?.findViewById<RecyclerView>(R.id.rvAttachmentList))!!.setHasFixedSize(true)
        (view?.findViewById<RecyclerView>(R.id.rvAttachmentList))!!.layoutManager = LinearLayoutManager(baseActivity)
        photoAttachments = ArrayList<Attachment>()
        documentAttachments = ArrayList<Attachment>()

        // The adapter starts empty and gets its rows from updateItems; the batch code is "" when
        // no batch was passed.
        adapter = AttachmentAdapter(baseActivity, ArrayList(), batchCode = batch?.batchCode ?:"")
        (view?.findViewById<RecyclerView>(R.id.rvAttachmentList))!!.adapter = adapter

        adapter?.setAttachmentListener(object : AttachmentAdapter.AttachmentListener {

            // Tries both lists; each block runs when its list is non-empty, updating the count,
            // the listener and the limit views, and decrementing selectedCount so the next picker
            // launch allows one more file.
            override fun onRemove(attachment: Attachment) {
                photoAttachments?.let { photoList ->
                    if (photoList.size > 0) {
                        photoList.remove(attachment)
                        selectedCount--
                        adapter?.notifyDataSetChanged()
                        binding.tvFilesCount.text = String.format(getString(R.string.question_paper_files), photoList.size)
                        listener?.onAttachmentsChanged(photoList)
                        updateSubmitButton()
                        binding.maxFilesView.visibility = View.GONE
                        binding.addFilesView.visibility = View.VISIBLE

                    }
                    // When the last image is removed and images were the last kind picked, the
                    // hint returns and the save button goes grey.
                    if (photoList.size == 0 && isPhotoPick) {
                        binding.tvFilesCount.text = String.format(getString(R.string.question_paper_files), photoList.size)
                        (view?.findViewById<AppCompatTextView>(R.id.tvUserHintMessage))!!.visibility = View.VISIBLE
                        binding.tvSave.background = context?.resources?.getDrawable(R.drawable.rounded_corner_bg)
                        binding.maxFilesView.visibility = View.GONE
                        binding.addFilesView.visibility = View.VISIBLE
                    }
                }

                documentAttachments?.let { docList ->
                    if (docList.size > 0) {
                        docList.remove(attachment)
                        adapter?.notifyDataSetChanged()
                        selectedCount--
                        binding.tvFilesCount.text = String.format(getString(R.string.question_paper_files), docList.size)
                        listener?.onAttachmentsChanged(docList)
                        updateSubmitButton()
                        binding.maxFilesView.visibility = View.GONE
                        binding.addFilesView.visibility = View.VISIBLE

                    }

                    // Mirrors the image case for documents, keyed on isPhotoPick being false.
                    if (docList.size == 0 && !isPhotoPick) {
                        binding.tvFilesCount.text = String.format(getString(R.string.question_paper_files), docList.size)
                        (view?.findViewById<AppCompatTextView>(R.id.tvUserHintMessage))!!.visibility = View.VISIBLE
                        binding.tvSave.background = context?.resources?.getDrawable(R.drawable.rounded_corner_bg)
                        binding.maxFilesView.visibility = View.GONE
                        binding.addFilesView.visibility = View.VISIBLE

                    }
                }
            }
            // Asks again for storage access; a grant comes back as request code 4123 and
            // re-enables storage in the adapter.
            override fun onRetryStorage() {
                ensureStoragePermission()

            }        })
    }

    /**
     * Each code matches the one passed to requestPermissions by startCameraCapture,
     * requestImagePick, requestDocumentPick and ensureStoragePermission; a denial does nothing
     * here.
     */
    override fun onPermissionResult(requestCode: Int, isPermissionGranted: Boolean) {
        super.onPermissionResult(requestCode, isPermissionGranted)
        if (isPermissionGranted) {
            when (requestCode) {
                1234 -> {
                    launchCamera()
                }
                2134 -> {
                    // Runs the image picker directly, without requestImagePick's check for
                    // attached documents.
                    pickImages()
                }
                3124 -> {
                    pickDocuments()
                }
                4123 -> {
                    adapter?.setStorageAllowed(true)
                }
            }
        }
    }


    override fun onImageSelected() {
        trackEvent("DPP image select")
        requestImagePick()
    }

    override fun onDocumentSelected() {
        trackEvent("DPP pdf select")
        requestDocumentPick()
    }

    /**
     * Camera shots go into photoAttachments, so capture is refused while documents are attached.
     */
    override fun onCameraUploadSelected() {
        trackEvent("DPP camera upload")
        documentAttachments?.let {
            if(it.size > 0){
                showToast("Only similar file type is allowed. Please try and upload images instead.")
            }
            else
                startCameraCapture()
        }
    }

    private fun startCameraCapture() {
        // Both storage and camera access are needed; otherwise both are requested in one call with
        // code 1234 and the grant resumes at launchCamera.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.CAMERA)) {
            launchCamera()
        } else {
            requestPermissions(1234,
                *viewModel.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                *viewModel.getPermissions(Manifest.permission.CAMERA))
        }
    }

    private fun launchCamera() {
        // On API Q and below the photo is written to a file in external storage and shared through
        // FileProvider; above Q a MediaStore row is inserted and its content Uri is used.
        val photoPath = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
        val photoRQ = 1234
        var photoUri: Uri? = null
        // The capture time gives the file or display name, so each shot gets its own entry.
        val photoName = DateUtils2.formatDate(Calendar.getInstance().time, "yyyy-MM-dd-hh-mm-ss")
        cameraFile =
            if (photoPath) File(Environment.getExternalStorageDirectory(), "practiceTest $photoName.png") else null
        photoUri = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            val resolver = requireContext().contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, photoName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            }
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        } else {
            cameraFile?.let {
                FileProvider.getUriForFile(
                    requireContext(), resources.getString(R.string.valmera_provider_authority), it)
            }
        }

        // Kept in a field because the camera result arrives in a separate onActivityResult call.
        cameraUri = photoUri
        val photoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The grant flags let the camera app write the picture to the Uri passed as EXTRA_OUTPUT.
        photoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        photoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
        // 1234 is also the camera permission code, but activity results and permission results
        // arrive in separate callbacks.
        startActivityForResult(photoIntent, photoRQ)
    }

    /** Refreshes the adapter row whose local path matches the given image attachment. */
    fun updateAttachment(attachment: Attachment) {
        val localPath = attachment.localPath
        // The extension keeps its dot, for example "/a/b.jpg" gives ".jpg"; only image paths are
        // looked up.
        val extension = localPath.substring(attachment.localPath.lastIndexOf("."))
        if (FileUtils.isImageExtension(extension)) {
            photoAttachments?.let { photoList ->
                documentAttachments?.let { docList ->
                    if (photoList.size > 0) {
                        for (i in 0..photoList.size - 1) {
                            if (photoList[i].localPath == attachment.localPath) {
                                adapter?.updateItem(i, attachment)
                                return
                            }
                        }
                    } else if (docList.size > 0) {
                        for (i in 0..docList.size - 1) {
                            if (docList[i].localPath == attachment.localPath) {
                                adapter?.updateItem(i, attachment)
                                return
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("onActivityResult", "resultCode : $resultCode")
        // 233: photo picker, 234: document picker, 1234: camera capture
        when (requestCode) {
            // isPhotoPick is set before handleSelectedFiles because it picks the extension filter
            // applied there.
            233 -> if (resultCode == Activity.RESULT_OK && data != null) {
                if (!data.getStringArrayListExtra("SELECTED_PHOTOS").isNullOrEmpty()) {
                    val selectedPhotos = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")
                    isPhotoPick = true
                    handleSelectedFiles(selectedPhotos, photoAttachments)
                }
            }
            234 -> if (resultCode == Activity.RESULT_OK && data != null) {
                if (!data.getStringArrayListExtra("SELECTED_DOCS").isNullOrEmpty()) {
                    val selectedDocs = data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")
                    isPhotoPick = false
                    handleSelectedFiles(selectedDocs, documentAttachments)
                }
            }
            // A cancelled capture leaves the lists unchanged but still reaches the refresh below.
            1234 -> if (resultCode == Activity.RESULT_OK) {
                val uri = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    cameraUri
                } else {
                    cameraFile?.let { Uri.fromFile(it) }
                }
                photoAttachments?.let {
                    // With 10 photos already, 10 + 1 > 10 shows the limit, and the return skips
                    // both the refresh block and updateSubmitButton.
                    if (it.size + 1 > 10) {
                        showMaxFilesReached()
                        return
                    }
                    binding.maxFilesView.visibility = View.GONE
                    binding.addFilesView.visibility = View.VISIBLE
                }
                photoAttachments?.add(FileUtils.getAttachment(uri.toString(), requireContext()))
                photoAttachments?.let {
                    binding.noFilesView.visibility = View.GONE
                    adapter?.updateItems(it)
                }
            }
        }

        // Runs after every result, cancelled or not: documents take precedence for the count label
        // and listener, and the limit view shows once either list reaches 10.
        photoAttachments?.let { photoList ->
            documentAttachments?.let { docList ->
                if (docList.size > 0) {
                    binding.tvFilesCount.text = String.format(getString(R.string.question_paper_files), docList.size)
                    listener?.onAttachmentsChanged(docList)
                } else if (photoList.size > 0) {
                    binding.tvFilesCount.text = String.format(getString(R.string.question_paper_files), photoList.size)
                    listener?.onAttachmentsChanged(photoList)
                }
                if (docList.size >= 10) {
                    binding.maxFilesView.visibility = View.VISIBLE
                    binding.addFilesView.visibility = View.GONE
                } else if (photoList.size >= 10) {
                    binding.maxFilesView.visibility = View.VISIBLE
                    binding.addFilesView.visibility = View.GONE
                } else {
                    binding.maxFilesView.visibility = View.GONE
                    binding.addFilesView.visibility = View.VISIBLE
                }
            }
        }
        updateSubmitButton()
    }

    /**
     * Registering this fragment as the listener routes the sheet's choices to onImageSelected,
     * onDocumentSelected and onCameraUploadSelected.
     */
    private fun showUploadSheet() {
        val sheet = UploadSheetFragment.newInstance()
        sheet.setListener(this)
        sheet.show(childFragmentManager, "UploadQuePaperBottomSheet")
    }

    /**
     * Images are refused while documents are attached; without storage access the request uses
     * code 2134, whose grant calls pickImages.
     */
    private fun requestImagePick() {
        hideKeyboard()
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            documentAttachments?.let {
                if(it.size > 0){
                    showToast("Only similar file type is allowed. Please try and upload images instead.")
                }
                else
                    pickImages()
            }
        } else {
            requestPermissions(2134,
                *viewModel.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    /**
     * Mirrors requestImagePick for PDFs, refusing while photos are attached and using code 3124.
     */
    private fun requestDocumentPick() {
        hideKeyboard()
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            photoAttachments?.let {
                if(it.size > 0){
                    showToast("Only similar file type is allowed. Please try and upload images instead.")
                }
                else
                    pickDocuments()
            }
        } else {
            requestPermissions(3124,
                *viewModel.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    /**
     * Tells the adapter whether storage is usable now; a later grant turns it on through request
     * code 4123.
     */
    private fun ensureStoragePermission() {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            adapter?.setStorageAllowed(true)
        } else {
            adapter?.setStorageAllowed(false)
            requestPermissions(4123,
                *viewModel.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    /**
     * True when images are the current kind; decides the extension filter in handleSelectedFiles
     * and which list's emptiness brings back the hint in onRemove.
     */
    private var isPhotoPick = false
    /**
     * Existing photos are preselected so the picker returns the whole wanted selection, which
     * handleSelectedFiles then reconciles with the list.
     */
    private fun pickImages() {
        photoAttachments?.let {
            if (it.size >= 10) {
                showMaxFilesReached()
            } else {
                binding.maxFilesView.visibility = View.GONE
                binding.addFilesView.visibility = View.VISIBLE
                // For a new entry the picker allows 10; in edit mode selectedCount starts at the
                // initial attachment count, so with 3 the limit passed is 7.
                if(!isEdit)
                    selectedCount = 0
                val selectedUri = ArrayList<Uri>()
                selectedUri.addAll(FileUtils.getUriList(it))

                FilePickerBuilder.instance
                    .setMaxCount(10 - selectedCount)
                    .setSelectedFiles(selectedUri)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .enableCameraSupport(true)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .pickPhoto(requireActivity())
            }
        }
    }

    private fun showMaxFilesReached() {
        binding.maxFilesView.visibility = View.VISIBLE
        binding.addFilesView.visibility = View.GONE
        showWarning("Maximum 10 files can be attached")
    }

    /**
     * Holds the initial attachment count in edit mode and is decremented by onRemove; for new
     * entries it is reset to 0 at each picker launch.
     */
    private var selectedCount = 0
    private fun pickDocuments() {
        documentAttachments?.let {
            if (it.size >= 10) {
                showMaxFilesReached()
            } else {

                binding.maxFilesView.visibility = View.GONE
                binding.addFilesView.visibility = View.VISIBLE
                if(!isEdit)
                    selectedCount = 0
                val selectedUri = ArrayList<Uri>()
                selectedUri.addAll(FileUtils.getUriList(it))

                FilePickerBuilder.instance
                    .setMaxCount(10 - selectedCount)
                    .setSelectedFiles(selectedUri)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .addFileSupport("PDF", arrayOf("pdf"))
                    .enableDocSupport(false)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .pickFile(requireActivity())
            }
        }
    }


    /**
     * Reconciles the picker's full selection with an existing list: if A and B are attached and
     * the picker returns B and C, A is removed, B stays and C is added.
     */
    private fun handleSelectedFiles(mediaPaths: ArrayList<Uri>?, oldAttachmentList: ArrayList<Attachment>?) {
        // A set, so the same Uri returned twice is added once.
        val mediaList = HashSet<Uri>()
        mediaPaths?.forEach { uri ->
            val photoPath = FileUtils.getFilePath(requireContext(), uri.toString())
            // The extension keeps its dot, like ".pdf", and is "" when the path has no dot.
            val extension = photoPath.run { if (lastIndexOf(".") >= 0) substring(lastIndexOf(".")) else "" }
            if (isPhotoPick) {
                if (FileUtils.isImageExtension(extension))
                    mediaList.add(uri)
            } else {
                if (FileUtils.isDocExtension(extension))
                    mediaList.add(uri)
            }
        }

        val modifiedAttachments = java.util.ArrayList<Attachment>()
        oldAttachmentList?.forEach { attachment ->
            if (attachment.localPath.isNotEmpty()) {
                if (mediaList.contains(attachment.pathUri)) {
                    mediaList.remove(attachment.pathUri)
                } else {
                    modifiedAttachments.add(attachment)
                }
            }

        }
        // Deselected items are removed before the limit check, so they stay removed even when the
        // check below returns.
        oldAttachmentList?.removeAll(modifiedAttachments)

        if (oldAttachmentList != null) {
            // Example: 8 kept and 3 new make 11 > 10, so nothing new is added and the limit is
            // shown.
            if ((oldAttachmentList.size + mediaList.size) > 10) {
                showMaxFilesReached()
                return
            } else {
                binding.maxFilesView.visibility = View.GONE
                binding.addFilesView.visibility = View.VISIBLE

            }
        }
        for (uri in mediaList) {
            oldAttachmentList?.add(FileUtils.getAttachment(uri.toString(), requireContext()))
        }

        if(oldAttachmentList != null){
            binding.noFilesView.visibility = View.GONE
            adapter?.updateItems(oldAttachmentList)
        }
    }

    /**
     * Colours the save button only; unlike the save click it does not reject 0.0 marks and calls
     * no listener.
     */
    private fun updateSubmitButton() {
        if (photoAttachments != null && documentAttachments != null) {
            if (isNotEmpty(binding.etQuestionCount.text.toString()) && isNotEmpty(binding.etPositiveMarks.text.toString())
                && isNotEmpty(binding.tvTotalMarks.text.toString()) && (photoAttachments!!.size > 0 || documentAttachments!!.size > 0)) {
                binding.tvSave.background =
                    context?.resources?.getDrawable(R.drawable.rounded_blue_corner_bg)
            } else {
                binding.tvSave.background = context?.resources?.getDrawable(R.drawable.rounded_corner_bg)
            }
        }
    }

    /**
     * Each setText runs its watcher: the count comes first while marksText is still null, then
     * "4.0" becomes "+4.0" and, with 25 questions, the watcher reports a total of 100.0, which is
     * also written directly below.
     */
    private fun populateFields() {
        binding.etQuestionCount.setText(totalQuestions.toString())
        binding.etPositiveMarks.setText(correctMarks.toString())
        binding.etNegativeMarks.setText(incorrectMarks.toString())
        binding.tvTotalMarks.setText((correctMarks*totalQuestions).toString())
        binding.tvFilesCount.text =String.format(getString(R.string.question_paper_files), initialAttachments?.size)
        binding.noFilesView.visibility = View.GONE

        initialAttachments?.let { attachments ->
            attachments.forEach {

                // The kind is decided from the url's format; attachments matching neither check
                // are skipped, and isPhotoPick becomes true once any image is found.
                val ext = FileUtils.getFileFormat(it.url)
                when {
                    FileUtils.isImageExtension(ext) -> {
                        isPhotoPick = true
                        photoAttachments!!.add(it)
                        adapter?.updateItems(photoAttachments!!)
                    }
                    FileUtils.isDocExtension(ext) -> {
                        documentAttachments!!.add(it)
                        adapter?.updateItems(documentAttachments!!)

                    }
                }
            }

            // Counts every initial attachment, skipped ones included, which lowers the picker
            // limit in pickImages and pickDocuments.
            selectedCount = attachments.size
        }

        updateSubmitButton()
    }

    private fun setupInjection(view: View) {
        component.inject(this)
        // The cast throws ClassCastException if the root view is not a ViewGroup.
        parentView2 = view as ViewGroup
    }

    /**
     * Sends ACTION and, when the batch came from the first factory, its batchId; any exception,
     * including requireContext on a detached fragment, is logged and not rethrown.
     */
    private fun trackEvent(eventName: String) {
        try {
            val map = HashMap<String, Any?>()

            map["ACTION"] = eventName
            initialBatch?.let { map["batchId"] = it.batchId }
            Analytics.track(map, requireContext())

        }catch (e: Exception){
            logError(e)
        }
    }
}
