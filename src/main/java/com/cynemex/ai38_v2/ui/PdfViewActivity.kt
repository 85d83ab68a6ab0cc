/*
 * Shows a local PDF file. startIntent puts the file path under EXTRA_DATA, and init reads it back,
 * uses the file name as the title and loads that file into pdfView.
 */
package com.cynemex.ai38_v2.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.rlin.chengppt.R
import com.cynemex.ai38_v2.databinding.ActivityPdfBinding
import java.io.File

class PdfViewActivity : BaseActivity<ActivityPdfBinding>() {
    private var url = ""
    override fun init() {
        // If the extra is missing, toString on the null result yields the text "null", which is
        // then used as the path.
        url = intent.getStringExtra("EXTRA_DATA").toString()
        getCustomTitle(File(url).name)
        viewBinding.pdfView.fromFile(File(url)).load()
    }

    override fun initContentView(bundle: Bundle?): Int {
        return R.layout.activity_pdf
    }

    companion object {
        @JvmStatic
        fun startIntent(context: Context, url: String) {
            val intent = Intent(context, PdfViewActivity::class.java)
            intent.putExtra("EXTRA_DATA", url)
            context.startActivity(intent)
        }
    }

}
