/*
 * Runs a questionnaire as a sequence of fragment pages. initData first loads the common questions
 * into CommonQuestionFragment and then, on success or failure, loads the paper's own questions.
 * setData builds the page list, with the common page first when it has questions, and shows page
 * 0. onNext and onPrv move curser and the "n/total" label; going back pops the fragment back
 * stack. submmit asks for confirmation and then posts the answers held in question as JSON, with
 * the common answers merged in through submmitCommonQuestion. Once canFinlsh is set, back leaves
 * without a confirmation dialog.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elretec.zhdj.entity.QstNaireQuestionJson;
import com.elretec.zhdj.entity.vo.SubmmitPaper;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.fragment.CommonQuestionFragment;
import com.elretec.zhdj.ui.fragment.PublicAskExamQuestionFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicAskExamActivity extends CBaseActivity {
	FragmentManager mFragmentManager;
	/**
	 * Passed by toActivity in the Intent and read back in setView, so a recreated instance
	 * keeps its own values.
	 */
	private static String paperId;
	private static String paperName;

	@ViewInject(R.id.fragment_container)
	FrameLayout fragment_container;

	@ViewInject(R.id.point_tv)
	TextView point_tv;

	@ViewInject(R.id.bottom_lay)
	ViewGroup bottom_lay;

	/**
	 * Source of the answers sent by getAnswers; setData replaces it, and submmitCommonQuestion
	 * merges into it.
	 */
	List<QstNaireQuestionJson> question = new ArrayList<QstNaireQuestionJson>();

	private boolean isFirstLoad = true;

	List<CBaseFragment> fragments = new ArrayList<CBaseFragment>();
	/**
	 * curser is the zero-based index into fragments of the page on screen; totalNumber is the page
	 * count.
	 */
	int curser = 0;
	int totalNumber = 0;

	/**
	 * When true, both the back key and the header back button finish at once; it is set when
	 * loading fails or there are no questions.
	 */
	Boolean canFinlsh = false;

	public static void toActivity(Context from, String id, String name) {
		PublicAskExamActivity.paperId = id;
		PublicAskExamActivity.paperName = name;
		Intent intent = new Intent(from, PublicAskExamActivity.class);
		intent.putExtra("paperId", id);
		intent.putExtra("paperName", name);
		from.startActivity(intent);
	}

	public void setBottomLayVisable(int v) {
		bottom_lay.setVisibility(v);
	}

	CommonQuestionFragment commonQuestionFragment;

	@Override
	protected void setView() {
		// The helper wraps the fragment container and shows its loading and empty states.
		initLoadViewHelper(fragment_container);
		paperId = getIntent().getStringExtra("paperId");
		paperName = getIntent().getStringExtra("paperName");
		setHeadText(paperName);
		commonQuestionFragment = new CommonQuestionFragment();
		mFragmentManager = getSupportFragmentManager();
		// When canFinlsh is false the header back button always asks before leaving, on any page,
		// unlike the back key, which asks only on page 0.
		head_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canFinlsh) {
					finish();
				} else {
					new AlertDialog.Builder(context).setMessage("是否中断本次问卷?").setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
			}
		});
	}

	/**
	 * Page 0 is added without a back-stack entry, so back can never pop to an empty container.
	 * Later pages replace and push, so each back press pops exactly one page.
	 */
	void showFragment(int i) {
		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
		mFragmentTransaction.setCustomAnimations(R.anim.c_slide_right_in, R.anim.c_slide_left_out, R.anim.c_slide_left_in, R.anim.c_slide_right_out);
		if (i == 0) {
			mFragmentTransaction.add(R.id.fragment_container, fragments.get(i), i + "");
		} else {
			mFragmentTransaction.replace(R.id.fragment_container, fragments.get(i), i + "");
			mFragmentTransaction.addToBackStack(null);
		}
		mFragmentTransaction.commit();
		// The label is 1-based: with curser 2 of 5 pages it reads "3/5".
		point_tv.setText(curser + 1 + "/" + totalNumber + "题目");
	}

	@Override
	public void initData() {
		getCommonQuestionData();
	}
	
	private void getQuesionData(){
		String sendUrl = CUrl.getNaireQuestionList;
		Map<String, String> params = new HashMap<String, String>();

		params.put("id", "" + paperId);
		if (isFirstLoad) {
			helper.showLoading("正在加载数据");
		}
		HttpUtil.post(params, sendUrl, new BaseParser<QstNaireQuestionJson>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, List<QstNaireQuestionJson> data) {
				helper.restore();
				setData(data);
			}

			@Override
			public void pareserError(CoreDomain baseDomain, String Comment) {
				helper.showEmpty(Comment);
				canFinlsh = true;
			}
		});
	}

	/**
	 * The two loads are chained so the common page is filled before setData checks it; a failure
	 * here still goes on to the paper questions.
	 */
	private void getCommonQuestionData() {
		String sendUrl = CUrl.getCommonQuestionList;
		Map<String, String> params = new HashMap<String, String>();
		HttpUtil.post(params, sendUrl, new BaseParser<QstNaireQuestionJson>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, List<QstNaireQuestionJson> data) {
				commonQuestionFragment.setData(data);
				getQuesionData();
			}

			@Override
			public void pareserError(CoreDomain baseDomain, String Comment) {
				getQuesionData();
			}
		});

	}

	@Override
	public void onBackPressed() {
		if (canFinlsh) {
			finish();
		} else {
			// Only the first page asks for confirmation. On other pages curser is decremented
			// before the back stack pops, so it keeps matching the page shown.
			if (curser == 0) {
				new AlertDialog.Builder(context).setMessage("是否中断本次问卷?").setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			} else {
				curser--;
				super.onBackPressed();
			}
		}
	}

	public void submmit() {
		new AlertDialog.Builder(context).setMessage("是否确定提交问卷?").setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doSubmmit();
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	private void doSubmmit() {
		String sendUrl = CUrl.submmitNaire;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", "" + paperId);
		params.put("answers", "" + getAnswers());
		showProgressDialog("正在提交问卷，请稍等", true);
		HttpUtil.post(params, sendUrl, new BaseParser<String>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, String data) {
				closeProgressDialog();
				showToastMsg(coreDomain.getMessage());
				finish();
			}

			@Override
			public void pareserError(CoreDomain baseDomain, String Comment) {
				// Prefers the server's message and falls back to the parser's error text.
				if (baseDomain != null) {
					showToastMsg(baseDomain.getMessage() + "");
				} else {
					showToastMsg(Comment);
				}
				closeProgressDialog();
			}
		});
	}

	/**
	 * removeAll followed by addAll swaps out entries equal to those in list and appends them
	 * again, so submitting the common page twice does not duplicate its answers.
	 */
	public void submmitCommonQuestion(List<QstNaireQuestionJson> list) {
		question.removeAll(list);
		question.addAll(list);
	}

	/**
	 * Each question becomes a SubmmitPaper carrying its user answer and its id as a string, and
	 * the list is serialized with fastjson.
	 */
	private String getAnswers() {
		List<SubmmitPaper> list = new ArrayList<SubmmitPaper>();
		for (QstNaireQuestionJson js : question) {
			SubmmitPaper paper = new SubmmitPaper();
			paper.setAnswer(js.userAnswer);
			paper.setId(js.id + "");
			list.add(paper);
		}
		return JSON.toJSONString(list);
	}

	protected void setData(List<QstNaireQuestionJson> data) {
		// Keeps a reference to data itself, so later merges from submmitCommonQuestion change that
		// list.
		question = data;
		fragments.clear();
		if (commonQuestionFragment.questions != null && commonQuestionFragment.questions.size() > 0) {
			fragments.add(commonQuestionFragment);
		}
		int i = 0;
		for (QstNaireQuestionJson js : data) {
			// Paper questions are numbered from 1; the common page gets no number.
			js.number = ++i;
			PublicAskExamQuestionFragment fragment = PublicAskExamQuestionFragment.newInstance(js, js.number);
			fragments.add(fragment);
		}
		if (fragments.contains(commonQuestionFragment)) {
			// fragments 已含公共问题页：总数即页数（多算一页时最后一题不是 isLast，点下一题越界）
			totalNumber = fragments.size();
		} else {
			totalNumber = fragments.size();
		}
		// With neither common nor paper questions the empty view is shown, and back is allowed to
		// finish.
		if (fragments.isEmpty()) {
			helper.showEmpty("暂无题目");
			canFinlsh = true;
			return;
		}
		showFragment(0);
	}

	public void onPrv() {
		// Moves back only from pages after the first; onBackPressed does the decrement and the
		// pop.
		if (curser <= totalNumber - 1 && curser > 0) {
			onBackPressed();
		}
		point_tv.setText(curser + 1 + "/" + totalNumber + "题目");
	}

	public void onNext() {
		// Stops at the last page: with 4 pages and curser 3 nothing changes, and only the label is
		// refreshed.
		if (curser < totalNumber - 1 && curser >= 0) {
			curser++;
			showFragment(curser);
		}
		point_tv.setText(curser + 1 + "/" + totalNumber + "题目");
	}

	/**
	 * True on the last page; with zero pages, curser 0 never equals 0 + 1, so it returns false.
	 */
	public Boolean isLast() {
		return (curser + 1) == totalNumber;
	}

	@Override
	protected int getContentView() {
		return R.layout.public_exam_activity;
	}

}
