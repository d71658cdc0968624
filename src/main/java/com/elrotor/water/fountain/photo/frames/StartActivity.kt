/*
 * Lets the user place a photo from the camera or gallery over a chosen background frame, crop it
 * square, adjust its brightness, contrast, saturation, opacity and the value passed to
 * roundCornerBitmap, then save the composed layout as a JPEG in the cache and open SecondActivity.
 * Both photo sources end in the cache file temp1.jpg, which goes to CropImage, and the crop result
 * is decoded from that same file into photoBitmap. photoBitmap keeps the unedited source, and
 * photoBitmap2 holds a colour-adjusted copy rebuilt from it on each slider change, so edits never
 * stack. Toolbar buttons and dialog icons are routed by integer index through two click-listener
 * classes. onCreate must run first, because every listener reads the seek bars and the lateinit
 * bitmap fields it sets up.
 */
package com.elrotor.water.fountain.photo.frames

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.stickers.AppConstant
import app.stickers.BgAdapter
import app.stickers.ErrorReportTask
import app.stickers.PhotoTouchListener
import app.stickers.ViewIds
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.elrotor.cropimage.CropImage
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class StartActivity : AppCompatActivity() {
    /**
     * onActivityResult tells results apart by comparing against these three codes, so they must
     * stay distinct. If pick and crop shared a value, a crop result would run the pick branch.
     */
    var takePictureRequestCode = 11
    var pickImageRequestCode = 12
    var cropImageRequestCode = 13

    /**
     * The unadjusted source image. onCreate sets it to a transparent placeholder, and it is
     * replaced after each successful crop; every colour adjustment starts from it.
     */
    private lateinit var photoBitmap : Bitmap

    /**
     * The latest colour-adjusted image. The blur slider reuses it as it is, without recomputing
     * the colour matrix.
     */
    private lateinit var photoBitmap2 : Bitmap

    /**
     * Its matrix is copied onto the photo view after each crop.
     */
    private lateinit var touch : PhotoTouchListener

    /**
     * Reaches BgAdapter through bgSelectedListener and sets the chosen drawable id as the
     * background of the bgframe view. A failure is reported rather than thrown to the adapter.
     */
    private inner class BgSelectListenerImpl :BgSelectedListener{
        override fun onBgSelected(resDrawableId: Int) {
            try {

                findViewById<ImageView>(ViewIds.bgframe).setBackgroundResource(resDrawableId)


            } catch (e: Exception) {
                ErrorReportTask().execute("StartActivity - bgSelected", e.localizedMessage)
            }
        }
    }




    // index 0: take a picture with the camera, 1: pick an image from the gallery
    class PhotoSourceClickListener(private val index: Int, private val activity : StartActivity, private val dialog : AlertDialog): View.OnClickListener {
        /**
         * The camera branch creates temp1.jpg if it is missing and gets a content URI for it from
         * FileProvider, using the authority from resources, so the camera app can write into it as
         * EXTRA_OUTPUT. The picture therefore arrives as file contents, not intent data. The
         * dialog is dismissed only after the launch succeeds, so it stays open if an exception
         * occurs.
         */
        override fun onClick(view: View?) {
            if (index == 0) {
                try {
                    val photo = File(activity.cacheDir.absolutePath+"/temp1.jpg")
                    if(!photo.exists())
                        photo.createNewFile()
                    val imageUri = FileProvider.getUriForFile(activity, activity.getString(R.string.fileprovider_authorities), photo)
                    val intent =  Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    activity.startActivityForResult(intent, activity.takePictureRequestCode)
                    dialog.dismiss()
                }
                catch (ex:Exception){
                    ex.printStackTrace()
                }
            }
            else
            {
                try {
                    // ACTION_PICK with an image MIME type returns a content URI in the result
                    // intent's data, which onActivityResult copies into temp1.jpg.
                    val intent = Intent(Intent.ACTION_PICK)
                    intent.type = "image/*"
                    activity.startActivityForResult(intent, activity.pickImageRequestCode)
                    dialog.dismiss()
                }
                catch (ex:Exception){

                }
            }
        }
    }


    /**
     * onCreate binds the indices: 0 background button, 1 background close, 2 photo, 3 adjust, 4
     * color, 5 next. Opening any of the three panels hides the other two, and onCreate starts with
     * all of them hidden, so at most one panel shows after any click.
     */
    class ControlClickListener(private val index: Int, private val activity : StartActivity): View.OnClickListener {
        override fun onClick(view: View?) {
            when(index){
                0->{
                    // Anything other than VISIBLE, including INVISIBLE, counts as hidden, so the
                    // toggle turns it to VISIBLE.
                    val visible = activity.findViewById<RelativeLayout>(ViewIds.bgsLayout).visibility == View.VISIBLE

                    if(visible)
                        activity.findViewById<RelativeLayout>(ViewIds.bgsLayout).visibility = View.GONE
                    else
                        activity.findViewById<RelativeLayout>(ViewIds.bgsLayout).visibility = View.VISIBLE

                    activity.findViewById<LinearLayout>(ViewIds.adjustLayout).visibility = View.GONE
                    activity.findViewById<LinearLayout>(ViewIds.brightLayout).visibility = View.GONE
                }

                1->{
                    activity.findViewById<RelativeLayout>(ViewIds.bgsLayout).visibility = View.GONE
                }

                2->{
                    activity.findViewById<RelativeLayout>(ViewIds.bgsLayout).visibility = View.GONE
                    activity.findViewById<LinearLayout>(ViewIds.adjustLayout).visibility = View.GONE
                    activity.findViewById<LinearLayout>(ViewIds.brightLayout).visibility = View.GONE
                    // Closes every panel and reopens the source dialog, which restarts the whole
                    // pick-and-crop flow.
                    activity.showPhotoSelectDialog()
                }

                3->{
                    val visible = activity.findViewById<LinearLayout>(ViewIds.adjustLayout).visibility == View.VISIBLE

                    if(visible)
                        activity.findViewById<LinearLayout>(ViewIds.adjustLayout).visibility = View.GONE
                    else
                        activity.findViewById<LinearLayout>(ViewIds.adjustLayout).visibility = View.VISIBLE

                    activity.findViewById<RelativeLayout>(ViewIds.bgsLayout).visibility = View.GONE
                    activity.findViewById<LinearLayout>(ViewIds.brightLayout).visibility = View.GONE
                }

                4->{
                    val visible = activity.findViewById<LinearLayout>(ViewIds.brightLayout).visibility == View.VISIBLE

                    if(visible)
                        activity.findViewById<LinearLayout>(ViewIds.brightLayout).visibility = View.GONE
                    else
                        activity.findViewById<LinearLayout>(ViewIds.brightLayout).visibility = View.VISIBLE

                    activity.findViewById<RelativeLayout>(ViewIds.bgsLayout).visibility = View.GONE
                    activity.findViewById<LinearLayout>(ViewIds.adjustLayout).visibility = View.GONE
                }

                5->{
                    try {
                        activity.findViewById<LinearLayout>(ViewIds.brightLayout).visibility = View.GONE
                        activity.findViewById<RelativeLayout>(ViewIds.bgsLayout).visibility = View.GONE
                        activity.findViewById<LinearLayout>(ViewIds.adjustLayout).visibility = View.GONE

                        // The next button hides all panels, then renders savinglayout into the
                        // fixed cache file temp2.jpg before starting SecondActivity.
                        val photoImgFilePath: String = activity.cacheDir.absolutePath+"/temp2.jpg"
                        val photoImgFile = File(photoImgFilePath)
                        if(!photoImgFile.exists())
                            photoImgFile.createNewFile()
                        // The bitmap takes the layout's current measured size. Bitmap.createBitmap
                        // throws if either side is zero, which lands in the catch, and
                        // SecondActivity is then not started.
                        val bitmap = Bitmap.createBitmap(
                                activity.findViewById<FrameLayout>(ViewIds.savinglayout).width,
                                activity.findViewById<FrameLayout>(ViewIds.savinglayout).height,
                                Bitmap.Config.ARGB_8888
                        )
                        // View.draw renders the layout and its children as they stand now,
                        // including the photo view's alpha and matrix.
                        activity.findViewById<FrameLayout>(ViewIds.savinglayout).draw(
                                Canvas(bitmap)
                        )

                        val out = FileOutputStream(photoImgFile)
                        // JPEG at quality 75 on a scale of 0 to 100.
                        bitmap.compress(
                                Bitmap.CompressFormat.JPEG, 75,
                                out
                        )
                        // The stream is flushed and closed before the next screen starts, so the
                        // file is fully written by then.
                        out.flush()
                        out.close()

                        // No extras are passed. The only link to the saved image is its fixed name
                        // in the cache directory.
                        val intent = Intent(activity, SecondActivity::class.java)
                        activity.startActivity(intent)
                    }
                    catch (ex:Exception){
                        ErrorReportTask().execute("StartActivity-nextBtn", ex.localizedMessage)
                    }
                }
            }
        }
    }

    /**
     * Builds the dialog from photodialoglayout and sizes the camera and gallery icons as squares a
     * quarter of the screen width; for example, a 1920 px width gives 480 px icons. Each icon
     * listener gets the dialog so it can dismiss it after launching. Called from onCreate and from
     * toolbar index 2.
     */
    fun showPhotoSelectDialog(){
        try {
            val alertDialogBuilder = AlertDialog.Builder(this)
            val dialogLayout = layoutInflater.inflate(R.layout.photodialoglayout, null)

            alertDialogBuilder.setView(dialogLayout)

            val dialog = alertDialogBuilder.create()

            val camera = dialogLayout.findViewById<ImageView>(R.id.camera)
            val gallery = dialogLayout.findViewById<ImageView>(R.id.gallery)

            val width = AppConstant.companion.getScreenWidth() / 4
            camera.layoutParams.width = width
            camera.layoutParams.height = width

            gallery.layoutParams.width = width
            gallery.layoutParams.height = width

            camera.setOnClickListener(PhotoSourceClickListener(0, this, dialog))
            gallery.setOnClickListener(PhotoSourceClickListener(1, this, dialog))

            dialog.show()
        } catch (e: Exception) {
            ErrorReportTask().execute("StartActivity - showPhotoSelectDialog", e.localizedMessage)
        }
    }

    /**
     * Draws src into a new bitmap of the same size and config through a ColorMatrix saturation
     * filter: 0 gives grayscale, 1 leaves colour unchanged, and values above 1 boost it. Returns
     * null whenever an exception is caught, including a null src failing the !! check.
     */
    fun adjustSaturation(src: Bitmap?, value: Float): Bitmap? {
        var bitmap: Bitmap? = null
        try {

            bitmap = Bitmap.createBitmap(src!!.width, src.height, src.config)
            val c = Canvas(bitmap)
            val paint = Paint()
            val cm = ColorMatrix()
            cm.setSaturation(value)
            val f = ColorMatrixColorFilter(cm)
            paint.colorFilter = f
            c.drawBitmap(src, 0F, 0F, paint)

        } catch (e: Exception) {
            ErrorReportTask().execute("StartActivity - adjustSatur", e.localizedMessage)
        }

        return bitmap
    }




    /**
     * Scales R, G and B by contrast and adds brightness to each channel, leaving alpha untouched,
     * then passes the result through adjustSaturation, so two new bitmaps are built per call. For
     * example, contrast 1.2 and brightness 10 turn a channel value of 100 into 130, clamped to
     * 255. If the first stage fails, saturation is applied to src directly.
     */
    fun adjustContrastBrightness(src: Bitmap?, contrast: Float, brightness: Float, saturation: Float): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // A 4x5 color matrix whose fifth column is an offset in 0–255 channel units. Scaling
            // is about zero, not mid-gray, so contrast above 1 also lightens: 128 at 1.2 becomes
            // about 154.
            val cm = ColorMatrix(floatArrayOf(
                    contrast, 0.0f, 0.0f, 0.0f, brightness,
                    0.0f, contrast, 0.0f, 0.0f, brightness,
                    0.0f, 0.0f, contrast, 0.0f, brightness,
                    0.0f, 0.0f, 0.0f, 1.0f, 0.0f))

            bitmap = Bitmap.createBitmap(src!!.width, src.height, src.config)
            val canvas = Canvas(bitmap)
            val paint = Paint()
            paint.colorFilter = ColorMatrixColorFilter(cm)
            canvas.drawBitmap(src, 0F, 0F, paint)
        } catch (e: Exception) {
            ErrorReportTask().execute("StartActivity - changeBitmapContrastBrightness", e.localizedMessage)
            return adjustSaturation(src, saturation)
        }

        return adjustSaturation(bitmap, saturation)
    }

    /**
     * Passes the fixed path of temp1.jpg as "image-path" with scale on and a 1:1 aspect. The
     * camera and gallery paths both end here, and the crop branch of onActivityResult later
     * decodes that same path.
     */
    fun startCropImage(){
        try {
            val intent = Intent(this, CropImage::class.java)
            intent.putExtra("image-path", cacheDir.absolutePath+"/temp1.jpg")
            intent.putExtra("scale", true)
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
            startActivityForResult(intent, cropImageRequestCode)

        }
        catch (ex:Exception){
            ex.printStackTrace()
            ErrorReportTask().execute("StartActivity-startCropImage", ex.localizedMessage)
        }
    }

    /**
     * Any result other than RESULT_OK, such as a cancel, returns early and leaves the current
     * photo and sliders unchanged. Otherwise the branch is chosen by the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        try {
            if (resultCode != Activity.RESULT_OK)
                return
            if (requestCode == pickImageRequestCode) {
                try {
                    if (intent != null) {
                        // A null data URI makes the cast throw, which reaches the catch below and
                        // shows the toast. The same happens if openInputStream returns null.
                        val uri = intent.data as Uri
                        val inputStream = contentResolver.openInputStream(uri) as InputStream
                        val imgFilePath: String = cacheDir.absolutePath+"/temp1.jpg"
                        val imgFile = File(imgFilePath)
                        // use closes both streams even if the copy throws. FileOutputStream
                        // truncates temp1.jpg, so the picked image replaces any earlier photo.
                        inputStream.use {
                            FileOutputStream(imgFile).use { outputStream ->
                                AppConstant().copyStream(inputStream, outputStream)
                            }
                        }

                        // The crop starts only after both streams are closed, so CropImage gets
                        // the complete file.
                        startCropImage()
                    }
                }
                catch (ex:Exception){
                    ErrorReportTask().execute("StartActivity - onActivityResult-REQUEST_CODE_PICK_IMAGE", ex.localizedMessage)
                    ex.printStackTrace()
                    Toast.makeText(this, "Could not read the picked image.", Toast.LENGTH_SHORT).show()
                }
            }

            else if(requestCode == takePictureRequestCode){
                try {
                    // The camera has already written into temp1.jpg through EXTRA_OUTPUT, so
                    // nothing needs copying.
                    startCropImage()
                }
                catch (ex:Exception){
                    ErrorReportTask().execute("StartActivity - onActivityResult-REQUEST_CODE_TAKE_PICTURE", ex.localizedMessage)
                    ex.printStackTrace()
                }
            }

            else if(requestCode == cropImageRequestCode){
                try {
                    // A crop result without "image-path" leaves the photo unchanged. A null intent
                    // throws here and is caught below.
                    if (intent!!.getStringExtra("image-path") == null)
                        return
                    // photoBitmap is replaced before the sliders are reset, so any listener fired
                    // by the progress changes below works on the new photo.
                    photoBitmap = BitmapFactory.decodeFile(this.cacheDir.absolutePath+"/temp1.jpg")

                    val photoView = findViewById<ImageView>(ViewIds.photo)
                    // Gives the photo view the touch listener's current matrix.
                    photoView.imageMatrix = touch.getMatrix()

                    // These defaults map to contrast 50/50 = 1.0, brightness 0 and saturation
                    // 35/35 = 1.0, an identity transform. photoBitmap2 therefore starts with the
                    // decoded photo's colours. Setting progress in code can also fire the slider
                    // listeners.
                    findViewById<SeekBar>(ViewIds.brightseekbar).progress = 0
                    findViewById<SeekBar>(ViewIds.contrastseekbar).progress = 50
                    findViewById<SeekBar>(ViewIds.saturationseekbar).progress = 35

                    photoBitmap2 = adjustContrastBrightness(
                            photoBitmap,
                            findViewById<SeekBar>(ViewIds.contrastseekbar).progress / 50.0f,
                            findViewById<SeekBar>(ViewIds.brightseekbar).progress.toFloat(),
                            findViewById<SeekBar>(ViewIds.saturationseekbar).progress / 35f
                    )!!

                    // Shows photoBitmap2 after passing it, with the current blurseekbar value,
                    // through AppConstant().roundCornerBitmap, the same final step every slider
                    // handler uses.
                    findViewById<ImageView>(ViewIds.photo).setImageBitmap(
                            AppConstant().roundCornerBitmap(
                                    photoBitmap2,
                                    findViewById<SeekBar>(ViewIds.blurseekbar).progress
                            )
                    )
                }
                catch (ex:Exception){
                    ex.printStackTrace()
                    ErrorReportTask().execute("StartActivity-onActivityResult-REQUEST_CODE_CROP_IMAGE", ex.localizedMessage)
                }
            }
        } catch (e: Exception) {
            ErrorReportTask().execute("StartActivity-onActivityResult", e.localizedMessage)
        }
    }

    /**
     * Everything sits in one try, so an exception partway through reports once and leaves all
     * later setup undone, such as the listeners, seek bar ranges or startup dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        try {
            setContentView(R.layout.activity_start)

            findViewById<ImageView>(ViewIds.bgframe).setBackgroundResource(R.drawable.bg1)

            touch = PhotoTouchListener(this)

            findViewById<LinearLayout>(ViewIds.brightLayout).visibility = View.GONE
            findViewById<RelativeLayout>(ViewIds.bgsLayout).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.adjustLayout).visibility = View.GONE

            //buttonslayout
            findViewById<LinearLayout>(ViewIds.buttonslayout).layoutParams.width = AppConstant.companion.getScreenWidth() / 8

            // Icons are a tenth of the screen width inside a toolbar one eighth wide; for example,
            // a 1920 px width gives a 240 px toolbar and 192 px icons.
            val iconWidth = AppConstant.companion.getScreenWidth() / 10
            findViewById<ImageView>(ViewIds.bgBtn).layoutParams.width = iconWidth
            findViewById<ImageView>(ViewIds.bgBtn).layoutParams.height = iconWidth

            findViewById<ImageView>(ViewIds.photoBtn).layoutParams.width = iconWidth
            findViewById<ImageView>(ViewIds.photoBtn).layoutParams.height = iconWidth

            findViewById<ImageView>(ViewIds.adjustBtn).layoutParams.width = iconWidth
            findViewById<ImageView>(ViewIds.adjustBtn).layoutParams.height = iconWidth

            findViewById<ImageView>(ViewIds.colorBtn).layoutParams.width = iconWidth
            findViewById<ImageView>(ViewIds.colorBtn).layoutParams.height = iconWidth

            findViewById<ImageView>(ViewIds.nextBtn).layoutParams.width = iconWidth
            findViewById<ImageView>(ViewIds.nextBtn).layoutParams.height = iconWidth

            //close button
            findViewById<ImageView>(ViewIds.closebgs).layoutParams.width = AppConstant.companion.getScreenWidth() / 18
            // One eighteenth of the width with integer division; for example, 1920 / 18 gives 106
            // px.
            findViewById<ImageView>(ViewIds.closebgs).layoutParams.height = AppConstant.companion.getScreenWidth() / 18


            // These indices must match the when branches in ControlClickListener.
            findViewById<ImageView>(ViewIds.bgBtn).setOnClickListener(ControlClickListener(0, this))
            findViewById<ImageView>(ViewIds.closebgs).setOnClickListener(ControlClickListener(1, this))
            findViewById<ImageView>(ViewIds.photoBtn).setOnClickListener(ControlClickListener(2, this))
            findViewById<ImageView>(ViewIds.adjustBtn).setOnClickListener(ControlClickListener(3, this))
            findViewById<ImageView>(ViewIds.colorBtn).setOnClickListener(ControlClickListener(4, this))
            findViewById<ImageView>(ViewIds.nextBtn).setOnClickListener(ControlClickListener(5, this))



            //photo section

            photoBitmap = BitmapFactory.decodeResource(resources, R.drawable.transparent25x25)
            // Gives the handlers a bitmap before any photo is cropped. Both fields point to the
            // same placeholder object until the first adjustment.
            photoBitmap2 = photoBitmap
            // The photo view gets this second instance, and its matrix is the one onActivityResult
            // reads after a crop.
            touch = PhotoTouchListener(this)
            findViewById<ImageView>(ViewIds.photo)
                    .setOnTouchListener(touch)

            // Opacity progress 0–100 maps to alpha progress / 100. The default of 95 matches the
            // 0.95 alpha set just below.
            findViewById<SeekBar>(ViewIds.opacityseekbar).max = 100
            findViewById<SeekBar>(ViewIds.opacityseekbar).progress = 95
            findViewById<ImageView>(ViewIds.photo).alpha = 0.95f

            findViewById<SeekBar>(ViewIds.opacityseekbar).setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    findViewById<ImageView>(ViewIds.photo).alpha = progress / 100f
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })

            // Range 0–50 with a default of 25. The raw value goes to roundCornerBitmap unscaled.
            findViewById<SeekBar>(ViewIds.blurseekbar).max = 50
            findViewById<SeekBar>(ViewIds.blurseekbar).progress = 25

            findViewById<SeekBar>(ViewIds.blurseekbar).setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Uses the stored photoBitmap2, so moving this slider keeps the current colour
                    // settings without recomputing them.
                    findViewById<ImageView>(ViewIds.photo).setImageBitmap(
                            AppConstant().roundCornerBitmap(
                                    photoBitmap2,
                                    findViewById<SeekBar>(ViewIds.blurseekbar).progress
                            )
                    )
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })



            // Brightness 0–75 is added as-is to every channel; for example, 40 adds 40 out of 255.
            findViewById<SeekBar>(ViewIds.brightseekbar).max = 75
            findViewById<SeekBar>(ViewIds.brightseekbar).progress = 0
            findViewById<SeekBar>(ViewIds.brightseekbar).setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Rebuilds from the untouched photoBitmap, reading all three colour sliders,
                    // so each change combines with the others' current values instead of stacking
                    // on an already adjusted image.
                    photoBitmap2 = adjustContrastBrightness(
                            photoBitmap,
                            findViewById<SeekBar>(ViewIds.contrastseekbar).progress / 50.0f,
                            findViewById<SeekBar>(ViewIds.brightseekbar).progress.toFloat(),
                            findViewById<SeekBar>(ViewIds.saturationseekbar).progress / 35f
                    )!!
                    findViewById<ImageView>(ViewIds.photo).setImageBitmap(
                            AppConstant().roundCornerBitmap(
                                    photoBitmap2,
                                    findViewById<SeekBar>(ViewIds.blurseekbar).progress
                            )
                    )
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })

            // Progress / 50 gives a scale from 0.0 to 2.0, with 50 as 1.0. At 0, every colour
            // channel is reduced to just the brightness offset.
            findViewById<SeekBar>(ViewIds.contrastseekbar).max = 100
            findViewById<SeekBar>(ViewIds.contrastseekbar).progress = 50
            findViewById<SeekBar>(ViewIds.contrastseekbar).setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    photoBitmap2 = adjustContrastBrightness(
                            photoBitmap,
                            findViewById<SeekBar>(ViewIds.contrastseekbar).progress / 50.0f,
                            findViewById<SeekBar>(ViewIds.brightseekbar).progress .toFloat(),
                            findViewById<SeekBar>(ViewIds.saturationseekbar).progress / 35f
                    )!!
                    findViewById<ImageView>(ViewIds.photo).setImageBitmap(
                            AppConstant().roundCornerBitmap(
                                    photoBitmap2,
                                    findViewById<SeekBar>(ViewIds.blurseekbar).progress
                            )
                    )
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })

            // Progress / 35 gives saturation from 0 to about 2.86, with 35 as 1.0 and 0 as
            // grayscale.
            findViewById<SeekBar>(ViewIds.saturationseekbar).max = 100
            findViewById<SeekBar>(ViewIds.saturationseekbar).progress = 35
            findViewById<SeekBar>(ViewIds.saturationseekbar).setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    photoBitmap2 = adjustContrastBrightness(
                            photoBitmap,
                            findViewById<SeekBar>(ViewIds.contrastseekbar).progress / 50.0f,
                            findViewById<SeekBar>(ViewIds.brightseekbar).progress .toFloat(),
                            findViewById<SeekBar>(ViewIds.saturationseekbar).progress / 35f
                    )!!
                    findViewById<ImageView>(ViewIds.photo).setImageBitmap(
                            AppConstant().roundCornerBitmap(
                                    photoBitmap2,
                                    findViewById<SeekBar>(ViewIds.blurseekbar).progress
                            )
                    )
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })


            // A horizontal strip of backgrounds. Selections come back through bgSelectedListener
            // to BgSelectListenerImpl.
            findViewById<RecyclerView>(ViewIds.bgsRecyclerview).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(ViewIds.bgsRecyclerview).adapter = BgAdapter(this, bgSelectedListener)



            // Loads an AdMob banner into the adView with a default request.
            findViewById<AdView>(ViewIds.adView).loadAd(AdRequest.Builder().build())

            // Shown at startup so the user picks a photo straight away.
            showPhotoSelectDialog()

            // Creates the folder from AppConstant's getFolderPath if it is missing; mkdirs also
            // creates any missing parents.
            val storageDir = File(AppConstant.companion.getFolderPath())
            if (!storageDir.exists())
                storageDir.mkdirs()
        } catch (e: Exception) {
            ErrorReportTask().execute("StartActivity-Oncreate", e.localizedMessage)
        }
    }

    /**
     * Forces landscape on every resume. If the screen is in another orientation, Android may
     * recreate the activity, which reruns onCreate and its startup dialog.
     */
    override fun onResume() {
        super.onResume()
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } catch (e: Exception) {
            ErrorReportTask().execute("StartActivity - onResume", e.localizedMessage)
        }
    }

    /**
     * Callback contract between BgAdapter and this activity, carrying the drawable resource id of
     * the chosen background.
     */
    interface BgSelectedListener{
        fun onBgSelected(resDrawableId: Int)
    }

    /**
     * Property initializers run at construction, before onCreate, so this is ready when the
     * adapter is created even though it is declared last.
     */
    private val bgSelectedListener: BgSelectedListener = BgSelectListenerImpl()
}
