// Stand-in for the zxing-based scanner module's cn.hugo.android.scanner.CaptureActivity (not
// served; its camera is a device this build has not): the code's text is typed in instead of
// scanned, and returned the way the scanner returns it - extra "result", and the SCAN_RESULT
// extras zxing's IntentIntegrator.parseActivityResult reads.
package cn.hugo.android.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 扫一扫
 */
public class CaptureActivity extends Activity {

    private EditText codeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        codeText = new EditText(this);
        codeText.setHint("二维码内容");
        Button okButton = new Button(this);
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDecode(codeText.getText().toString());
            }
        });
        layout.addView(codeText);
        layout.addView(okButton);
        setContentView(layout);
    }

    /**
     * 返回扫描结果
     */
    public void handleDecode(String text) {
        Intent data = new Intent();
        data.putExtra("result", text);
        data.putExtra("SCAN_RESULT", text);
        data.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        setResult(RESULT_OK, data);
        finish();
    }
}
