/*
 * Shows a screen with two buttons. Each opens a dialog titled with the button's own text and
 * showing its string resource as the message, with one cancel button that closes it.
 */
package oms.mmc.fortunetelling.hexagramssign.zhouyiliuyao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jason.base.plug.R;
import jason.base.plug.ThemeControlActivity;

public class Main3 extends ThemeControlActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_3);
		findViewById(R.id.bt_zhanbu_jinji).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final AlertDialog introDialog = new AlertDialog.Builder(
								Main3.this).create();
						introDialog.setIcon(R.drawable.ic_launcher);
						// The title is taken from the pressed button, so it follows that button's
						// label text.
						introDialog.setTitle(((Button) v).getText());
						introDialog.setMessage(Main3.this
								.getString(R.string.zhanbu_jinji_content));

						introDialog.setButton(Main3.this.getResources()
								.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Closing is done through the dialog reference, captured
										// as final, rather than through the callback's dialog
										// argument.
										introDialog.cancel();
									}
								});
						introDialog.show();
					}
				});
		findViewById(R.id.bt_bengua_hugua_biangua).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final AlertDialog introDialog = new AlertDialog.Builder(
								Main3.this).create();
						introDialog.setIcon(R.drawable.ic_launcher);
						introDialog.setTitle(((Button) v).getText());
						introDialog.setMessage(Main3.this
								.getString(R.string.bengua_hugua_biangua_content));

						introDialog.setButton(Main3.this.getResources()
								.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										introDialog.cancel();
									}
								});
						introDialog.show();
					}
				});
	}
}
