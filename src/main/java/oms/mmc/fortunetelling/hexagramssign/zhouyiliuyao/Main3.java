package oms.mmc.fortunetelling.hexagramssign.zhouyiliuyao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jason.base.plug.R;
import jason.base.plug.ThemeControlActivity;

/**
 * Each button opens a dialog titled with that button's own text. It shows a fixed string and a
 * single cancel button.
 */
public class Main3 extends ThemeControlActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_3);
		findViewById(R.id.bt_zhanbu_jinji).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final AlertDialog searchDialog = new AlertDialog.Builder(
								Main3.this).create();
						searchDialog.setIcon(R.drawable.ic_launcher);
						// The title comes from the clicked view, so both ids must stay Buttons or
						// this cast throws.
						searchDialog.setTitle(((Button) v).getText());
						searchDialog.setMessage(Main3.this
								.getString(R.string.zhanbu_jinji_content));

						searchDialog.setButton(Main3.this.getResources()
								.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										searchDialog.cancel();
									}
								});
						searchDialog.show();
					}
				});
		findViewById(R.id.bt_bengua_hugua_biangua).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final AlertDialog searchDialog = new AlertDialog.Builder(
								Main3.this).create();
						searchDialog.setIcon(R.drawable.ic_launcher);
						searchDialog.setTitle(((Button) v).getText());
						searchDialog.setMessage(Main3.this
								.getString(R.string.bengua_hugua_biangua_content));

						searchDialog.setButton(Main3.this.getResources()
								.getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										searchDialog.cancel();
									}
								});
						searchDialog.show();
					}
				});
	}
}
