package com.elretec.zhdj.util;

import android.net.Uri;

/**
 * Every member is static, so callers read fields as CUrl.name and call CUrl.isServerPage directly.
 * Nothing here creates an instance.
 */
public class CUrl {
    public static String domain = System.getProperty("zhdj.domain", "https://app.example");
    public static String Url = domain + "/sjkg";

    /**
     * Whether url is a web page of the server at domain. A dangjianapp link, which any page or app
     * may send, opens only such pages in the app's web view.
     */
    public static boolean isServerPage(String url) {
        // A null url is replaced by "" so that Uri.parse always gets a string. A Uri parsed from
        // "" has no scheme, so getScheme returns null. Both equals checks then fail, and the
        // method returns false without reaching the host comparison.
        Uri page = Uri.parse(url == null ? "" : url);
        return ("http".equals(page.getScheme()) || "https".equals(page.getScheme()))
                && Uri.parse(domain).getHost().equals(page.getHost());
    }

    /**
     * A literal that is not built from domain, so overriding zhdj.domain or reassigning domain
     * leaves this value unchanged.
     */
    public static String referer = "https://app.example";
    /**
     * Also a literal that is independent of domain. Everything after "#" is a URL fragment, which
     * HTTP clients do not send to the server, so "/birthday" is left for the loaded page to read.
     */
    public static String birthdayUrl = "https://app.example/es/h5/#/birthday";
    public static String get_tooltip = Url + "/phone/get_tooltip.htm";
    public static String get_appversion = Url + "/phone/get_appversion.htm";
    //每日一善
    public static String getDayCharityClass = Url + "/DayCharity/getDayCharityClass.htm";
    /**
     * This field and its neighbours use the /DayCharity segment instead of /phone. A file name
     * that appears under several segments, such as getChildCommentList.htm, reaches a different
     * path for each segment, so choose the field by its segment and not by the file name.
     */
    public static String writeDayCharity = Url + "/DayCharity/writeDayCharity.htm";
    public static String lsitDayCharity = Url + "/DayCharity/lsitDayCharity.htm";
    public static String detailDayCharity = Url + "/DayCharity/detailDayCharity.htm";
    public static String getMyDayCharityList = Url + "/DayCharity/getMyDayCharityList.htm"; //我的每日一善

    //学习园地
    public static String getArticleClass = Url + "/phone/getArticleClass.htm";
    /**
     * Shares the file name getArticleList.htm with getArticle2List below, but under /phone instead
     * of /PhoneArticle2. The two resolve to "…/sjkg/phone/getArticleList.htm" and
     * "…/sjkg/PhoneArticle2/getArticleList.htm". The same /phone versus /PhoneArticle2 split holds
     * for each pair of fields named with and without the 2.
     */
    public static String getArticleList = Url + "/phone/getArticleList.htm"; //学习园地文章列表
    public static String getArticle2List = Url + "/PhoneArticle2/getArticleList.htm"; //学习园地文章列表2
    public static String getArticleCommentList = Url + "/phone/getArticleCommentList.htm"; //文章评论列表
    public static String getArticleCommentList2 = Url + "/PhoneArticle2/getArticleCommentList.htm"; //文章评论列表2
    public static String writeArticleCommentList = Url + "/phone/writeArticleCommentList.htm"; //文章评论
    public static String writeArticleCommentList2 = Url + "/PhoneArticle2/writeArticleCommentList.htm"; //文章评论2
    public static String supportArticle2 = Url + "/PhoneArticle2/supportArticle.htm"; //点赞/喜欢2
    public static String supportArticle = Url + "/phone/supportArticle.htm"; //点赞/喜欢
    public static String getArticleDetail = Url + "/phone/getArticleDetail.htm"; //文章详情
    public static String getArticleDetail2 = Url + "/PhoneArticle2/getArticleDetail.htm"; //文章详情2
    /**
     * collectArticle and collectArticle2 follow the same split: the same file name, with the
     * /phone segment for the first and /PhoneArticle2 for the second.
     */
    public static String collectArticle = Url + "/phone/collectArticle.htm";
    public static String collectArticle2 = Url + "/PhoneArticle2/collectArticle.htm";

    public static String writeFeedback = Url + "/phone/writeFeedback.htm"; //意见反馈

    //党日活动
    public static String getYearList = Url + "/phone/getYearList.htm"; //年份筛选

    //登录/注册
    //判断手机登录状态
    public static String getMobileVerifyCode = Url + "/phone/getMobileVerifyCode.htm";
    /**
     * These fields only name addresses. Nothing in this class sends a request, sets parameters or
     * fixes an order between calls such as asking for a code and then validating it.
     */
    public static String validateVerifyCode = Url + "/phone/validateVerifyCode.htm";
    public static String kaptcha = Url + "/phone/kaptcha.htm";
    public static String i = Url + "/phone/i.htm";
    public static String out_class = Url + "/phone/out_class.htm";
    public static String test_jpq = Url + "/phone/test_jpq.htm";
    /**
     * Not final, so any code may assign a different address here. Every later read of check_login
     * sees the new string, while other fields built from Url keep theirs.
     */
    public static String check_login = Url + "/phone/check_login.htm";



    //党员档案
    public static String d = Url + "/phone/d.htm";

    //请假条
    public static String writeLeaveNote = Url + "/phone/writeLeaveNote.htm"; //写请假条
    public static String lsitLeaveNotes = Url + "/phone/lsitLeaveNotes.htm"; //请假条记录
    public static String reviewLeaveNotes = Url + "/phone/reviewLeaveNotes.htm"; //请假条审核

    //三会
    public static String getOrganizationList = Url + "/phone/getOrganizationList.htm"; //党支部列表
    public static String getPartyMeetingList = Url + "/phone/getPartyMeetingList.htm"; //支部会议记录列表
    public static String getMyInitiatePartyMeetingList = Url + "/phone/getMyInitiatePartyMeetingList.htm"; //我发起的三会列表
    public static String getPartyMeetingDetail = Url + "/phone/getPartyMeetingDetail.htm"; //我发起的三会详情接口
    public static String getPartyMembers = Url + "/phone/getPartyMembers.htm"; //党员/列入学习的群众
    public static String canclePartyMeeting = Url + "/phone/canclePartyMeeting.htm"; //取消三会
    public static String finlishPartyMeeting = Url + "/phone/finlishPartyMeeting.htm"; //结束三会
    public static String writePartyMeetingNew = Url + "/phone/writePartyMeetingNew.htm"; //编辑三会
    public static String getPartyMeetingEditNew = Url + "/phone/getPartyMeetingEditNew.htm"; //三会编辑
    public static String signPartyMeeting = Url + "/phone/signPartyMeeting.htm"; //参会签到二维码接口
    public static String learningMaterialsList = Url + "/phone/learningMaterialsList.htm"; //推荐学习资料
    public static String writePartyMeetingNotes = Url + "/phone/writePartyMeetingNotes.htm"; //写三会笔记
    public static String lsitPartyMeetingNotes = Url + "/phone/lsitPartyMeetingNotes.htm"; //三会笔记列表
    public static String readPartyMeetingNotes = Url + "/phone/readPartyMeetingNotes.htm"; //三会笔记查看
    public static String getMyJoinPartyMeetingList = Url + "/phone/getMyJoinPartyMeetingList.htm"; //我参与的三会记录
    public static String getPartyScoreRecord = Url + "/phone/getPartyScoreRecord.htm"; //我的自主学习


    public static String getLearningRecord = Url + "/phone/getLearningRecord.htm"; //我的自主学习
    public static String studyArticle = Url + "/phone/studyArticle.htm"; //学习积分
    /**
     * The field name and the file name differ: login resolves to "…/sjkg/phone/login_new.htm".
     * When matching a field to a server path, search for the path string, not the field name.
     */
    public static String login = Url + "/phone/login_new.htm";//登录
    public static String bindMobile = Url + "/phone/bindMobile.htm";//绑定手机号
    public static String loginout = Url + "/phone/loginout.htm";//登出
    public static String getOrganization = Url + "/phone/getOrganization.htm";//选择所属党委
    public static String getOrganizationDetail = Url + "/phone/getOrganizationDetail.htm";//选择所属支部
    public static String getOrganizationUserList = Url + "/phone/getOrganizationUserList.htm";//支委选择
    public static String getPartyIdentity = Url + "/phone/getPartyIdentity.htm";//党员选择
    public static String getHobby = Url + "/phone/getHobby.htm";//获取兴趣爱好
    public static String getQRCode = Url + "/phone/getQRCode.htm";//获取二维码图片的密文
    public static String register = Url + "/phone/register.htm";//完善资料
    public static String upload_heardimage = Url + "/phone/upload_heardimage.htm";//上传头像


    //首页banner
    public static String getTopAdvert = Url + "/phone/getTopAdvert.htm"; //首页列表banner
    public static String perfect_details = Url + "/phone/perfect_details.htm"; //完善资料

    //密码相关
    public static String usercenter = Url + "/phone/usercenter.htm"; //个人中心
    public static String getpassword = Url + "/phone/getpassword.htm"; //设置密码(忘记密码)
    public static String changepassword = Url + "/phone/changepassword.htm"; //修改密码
    public static String myCollect = Url + "/phone/myCollect.htm"; //我的收藏
    public static String searchArticleList = Url + "/phone/searchArticleList.htm"; //搜索发布的文章
    public static String myPartyScoreDetail = Url + "/phone/myPartyScoreDetail.htm"; //党员学习积分详情
    public static String partyScoreRank = Url + "/phone/partyScoreRank.htm"; //党员学习积分排行


    //民主评议
    public static String writeSelfAssessment = Url + "/phone/writeSelfAssessment.htm"; //撰写述职(民主评议)
    public static String getSelfAssessment = Url + "/phone/getSelfAssessment.htm"; //述职列表获取 （民主评议）
    public static String getSelfAssessmentDetail = Url + "/phone/getSelfAssessmentDetail.htm"; //述职详情情况(民主评议)
    public static String getSelfAssessmentUserList = Url + "/phone/getSelfAssessmentUserList.htm";//参评人列表(民主评议)
    public static String getSelfAssessmentDetail1 = Url + "/phone/getSelfAssessmentDetail1.htm";//述职详情 （民主评议）
    public static String writeSelfAssessmentComment = Url + "/phone/writeSelfAssessmentComment.htm"; //述职评论(民主评议)
    public static String writeDemocraticAssessment = Url + "/phone/writeDemocraticAssessment.htm";//党员民主测评(民主评议）
    /**
     * Another non-final field in the /phone segment. Replacing it affects only code that reads
     * getpasswordStep1 after the assignment.
     */
    public static String getpasswordStep1 = Url + "/phone/getpasswordStep1.htm"; //忘记密码手机号是否匹配接口
    //回复通用接口
    public static String getChildCommentList = Url + "/phone/getChildCommentList.htm";//二级评论获取接口


    //每日一善
    public static String DayCharity_GetChildCommentList = Url + "/DayCharity/getChildCommentList.htm";//每日一善二级评论获取接口
    /**
     * Like DayCharity_GetChildCommentList, this uses the /DayCharity segment. The prefix before
     * the underscore in these names matches the segment each one builds on.
     */
    public static String DayCharity_getDayCharityCommentList = Url + "/DayCharity/getDayCharityCommentList.htm";//获取每日一善评论列表

    //消息模块
    public static String myMessage = Url + "/phone/myMessage.htm";//我的消息列表



    /**
     * The first final endpoint. Because Url is neither final nor a compile-time constant, this
     * value is computed at class initialization and is not inlined into callers. It cannot be
     * reassigned at runtime, unlike its non-final neighbours.
     */
    public static final String getUserList = Url + "/phone/getUserList.htm";//支委、党员列表
    /**
     * Non-final, sitting among final fields. Whether an endpoint can be retargeted at runtime
     * depends on each field's own modifier, not on where it sits in the file.
     */
    public static String searchHostUserList = Url + "/phone/searchHostUserList.htm"; //搜索主持人
    /**
     * addPhoto and addFile are both final. They end in addPhoto.htm and addFile.htm under /phone.
     */
    public static final String addPhoto = Url + "/phone/addPhoto.htm";   //上传图片后接口
    public static final String addFile = Url + "/phone/addFile.htm";   //上传文件后接口

    //查看支委学习资料
    public static final String getPartyStudyMaterials = Url + "/phone/getPartyStudyMaterials.htm";   //查看支委学习资料

    public static String getPartyMeetingDocumentList = Url + "/phone/getPartyMeetingDocumentList.htm";   //查看支委学习资料

    //保存或修改学习资料
    public static final String perfectStudyMaterials = Url + "/phone/perfectStudyMaterials.htm";   //保存或修改学习资料

    //我的党委笔记
    public static final String getMyPartyMeetingNotes = Url + "/phone/getMyPartyMeetingNotes.htm";   //我的党委笔记

    //党员投票，跳转页面
    public static final String changeUserSignStatus = Url + "/phone/changeUserSignStatus.htm";   //选举签到按钮状态

    //我的请假条
    public static final String getMyLeaveNotes = Url + "/phone/getMyLeaveNotes.htm";   //我的请假条


    //每日一善-写每日一善学习记录
    public static final String writeDayCharityCommentList = Url + "/DayCharity/writeDayCharityCommentList.htm";

    //人大代表/政协委员-获取详情
    public static final String getHuPingDetail = Url + "/phone/getHuPingDetail.htm";

    //述职(民主评议)-评论列表
    public static final String getSelfAssessmentCommentlist = Url + "/phone/getSelfAssessmentCommentlist.htm";

    //先锋项目
    public static final String getPioneerProjectList = Url + "/Project/getPioneerProjectList.htm";

    //结对帮困
    public static final String getGoodPairList = Url + "/Project/getGoodPairList.htm";

    //积分商城接口
    public static final String getIntegralGoodList = Url + "/phone/getIntegralGoodList.htm";
    /**
     * Pairs with getIntegralGoodList in the same /phone segment. Both are final, so their
     * addresses are fixed once the class is initialized.
     */
    public static final String exchangeIntegralGood = Url + "/phone/exchangeIntegralGood.htm";

    //每日一善
    public static final String getDayCharityEdit = Url + "/DayCharity/getDayCharityEdit.htm";

    //书记述职
    public static final String getShujiAssessment = Url + "/phone/getShujiAssessment.htm";

    //支部述职
    public static final String getZhiBuDetail = Url + "/phone/getZhiBuDetail.htm";


    //查询某年的政治生日列表
    public static final String getPartyActivitiesdayPeriodsList = Url + "/Project/getPartyActivitiesdayPeriodsList.htm";
    /**
     * Built under /Project, like getPioneerProjectList and getGoodPairList, not under /phone.
     */
    public static final String getPartyActivitiesdayList = Url + "/Project/getPartyActivitiesdayList.htm";

    //考试模块
    public static final String getRandomQuestionList = Url + "/Exam/getRandomQuestionList.htm";//每日一答
    public static final String getExamBankList = Url + "/Exam/getExamBankList.htm";//获取题库
    public static final String getExamList = Url + "/Exam/getExamList.htm";//获取问卷
    public static final String getExamPaperQuestionList = Url + "/Exam/getExamPaperQuestionList.htm";//问卷详情 （题库）
    /**
     * The exam fields around this one share the /Exam segment. Names ending in Naire here live
     * under /Exam, while getNaireList and submmitNaire further down build on /PublicExam, so
     * similar names can point to different segments.
     */
    public static final String submmitExamPaper = Url + "/Exam/submmitExamPaper.htm";//提交问卷,试卷
    public static final String getQuestionNaireQuestionList = Url + "/Exam/getQuestionNaireQuestionList.htm";//问卷调查详情（题库）
    public static final String getQuestionNaireList = Url + "/Exam/getQuestionNaireList.htm";//问卷调查列表
    public static final String submmitQuestionNaire = Url + "/Exam/submmitQuestionNaire.htm";//问卷调查试卷提交
    /**
     * Non-final, unlike the final /Exam fields before it, so this one address can be replaced at
     * runtime.
     */
    public static String getExamQuestionCategoryList = Url + "/Exam/getExamQuestionCategoryList.htm";

    //兑换记录
    public static final String getExchangeGoodRecord = Url + "/phone/getExchangeGoodRecord.htm";
    /**
     * Declared away from the other /DayCharity fields. Placement has no effect on the value, as
     * long as the field stays below Url.
     */
    public static final String supportDayCharity = Url + "/DayCharity/supportDayCharity.htm";//点赞好人好事

    //热爱祖国
    public static final String listConstitutionCircle = Url + "/ConstitutionCircle/listConstitutionCircle.htm";
    public static final String writeConstitutionCircle = Url + "/ConstitutionCircle/writeConstitutionCircle.htm";
    public static final String writeConstitutionCircleComment = Url + "/ConstitutionCircle/writeConstitutionCircleComment.htm";
    public static final String deleteConstitutionCircle = Url + "/ConstitutionCircle/deleteConstitutionCircle.htm";


    //写请假条时判断
    public static final String getCanWriteNote = Url + "/phone/getCanWriteNote.htm";


    //申请政治学习接口
    public static final String applyPartyMeetingStudy = Url + "/phone/applyPartyMeetingStudy.htm";//申请政治学习


    //获取我的政治学习申请列表
    public static final String getApplyPartyMeetingStudy = Url + "/phone/getApplyPartyMeetingStudy.htm";//获取我的政治学习申请列表


    /**
     * listConstitutionCircleDate and listMyConstitutionCircle both build on /ConstitutionCircle,
     * the same segment as listConstitutionCircle.
     */
    public static final String listConstitutionCircleDate = Url + "/ConstitutionCircle/listConstitutionCircleDate.htm";//获取时间

    public static final String listMyConstitutionCircle = Url + "/ConstitutionCircle/listMyConstitutionCircle.htm";//宪法新进展

    //删除消息
    public static final String deleteMyMessage = Url + "/phone/deleteMyMessage.htm";//删除消息

    //获取首页banner下的轮播图
    public static final String getBannerImageList = Url + "/phone/getBannerImageList.htm";//获取首页banner下的轮播图


    //搜索被邀请人
    public static final String searchJoinUser = Url + "/phone/searchJoinUser.htm";//搜索被邀请人-参会人


    //我的组织
    public static final String getZhiBuOrganizationList = Url + "/phone/getZhiBuOrganizationList.htm";
    public static final String getMyChildOrganizationList = Url + "/phone/getMyChildOrganizationList.htm";
    public static final String getAllOrganizationList = Url + "/phone/getAllOrganizationList.htm";


    //政治生日
    public static final String listPoliticalBirthday = Url + "/PoliticalBirthday/listPoliticalBirthday.htm";//政治生日列表
    public static final String writePoliticalBirthdayComment = Url + "/PoliticalBirthday/writePoliticalBirthdayComment.htm";//政治生日评论
    public static final String writePoliticalBirthday = Url + "/PoliticalBirthday/writePoliticalBirthday.htm";//编辑政治生日
    public static final String deletePoliticalBirthday = Url + "/PoliticalBirthday/deletePoliticalBirthday.htm";//删除政治生日
    public static final String listMyPoliticalBirthday = Url + "/PoliticalBirthday/listMyPoliticalBirthday.htm";//我的政治生日列表

    //我与先锋排位赛
    public static final String getShowContrastList = Url + "/ShowContrast/listShowContrast.htm";//获取排位列表
    /**
     * getShowContrastList, just above, resolves to listShowContrast.htm, not to a file named after
     * the field. This one keeps its name in the path.
     */
    public static final String listMyShowContrast = Url + "/ShowContrast/listMyShowContrast.htm";//获取我的排位列表
    public static final String writeShowContrast = Url + "/ShowContrast/writeShowContrast.htm";//发布或编辑排位信息
    /**
     * Declared inside the /ShowContrast group but built on /PoliticalBirthday, so it resolves to
     * "…/sjkg/PoliticalBirthday/supportPoliticalBirthday.htm".
     */
    public static final String supportPoliticalBirthday = Url + "/PoliticalBirthday/supportPoliticalBirthday.htm";//点赞政治生日
    public static final String detailShowContrast = Url + "/ShowContrast/detailShowContrast.htm";//获取排位详情
    public static final String supportShowContrast = Url + "/ShowContrast/supportShowContrast.htm";//点赞排位信息
    public static final String deleteShowContrast = Url + "/ShowContrast/deleteShowContrast.htm";//删除排位信息


    public static final String getRotatingTrainingList = Url + "/phone/getRotatingTrainingList.htm";//申请列表
    /**
     * get_token and api_token are plain /phone paths. They hold no token value, only the address.
     */
    public static final String get_token = Url + "/phone/get_token.htm";
    public static final String api_token = Url + "/phone/api_token.htm";


    public static final String getRotatingTrainingDetail = Url + "/phone/getRotatingTrainingDetail.htm";//获取轮训接口详情
    public static final String writeRotatingTraining = Url + "/phone/writeRotatingTraining.htm";//发布轮训接口详情
    public static final String getMyInitiateRotatingTrainingList = Url + "/phone/getMyInitiateRotatingTrainingList.htm";//我发起的轮训接口详情
    public static final String getRotatingTrainingEdit = Url + "/phone/getRotatingTrainingEdit.htm";//用于编辑轮训接口详情
    public static final String writeRotatingTrainingCommentList = Url + "/phone/writeRotatingTrainingCommentList.htm";//评论轮训接口
    public static final String getMyRotatingTrainingDetail = Url + "/phone/getMyRotatingTrainingDetail.htm";//用于评论轮训接口
    public static final String getCurriculumEditJson = Url + "/phone/getCurriculumEditJson.htm";//获取场次列表
    public static final String addRotatingTrainingCurriculum = Url + "/phone/addRotatingTrainingCurriculum.htm";//提交场次接口
    public static final String cancleRotatingTraining = Url + "/phone/cancleRotatingTraining.htm";//轮训撤回
    public static final String finlshRotatingTraining = Url + "/phone/finlshRotatingTraining.htm";//轮训完成
    /**
     * The final member of the rotating-training run. Each field in that run builds on /phone, not
     * on a segment of its own.
     */
    public static final String signTrainingCurriculum = Url + "/phone/signTrainingCurriculum.htm";//签到二维码


    //其他代表
    public static final String writeRepresentative = Url + "/Representative/writeRepresentative.htm";//发布人大代表/政协委员/参加上级会议
    /**
     * This group and writeRepresentative build on /Representative. The publicity fields further
     * down use the same segment.
     */
    public static final String getRepresentativeEdit = Url + "/Representative/getRepresentativeEdit.htm";//编辑时获取内容
    public static final String getRepresentativeList = Url + "/Representative/getRepresentativeList.htm";//列表获取
    public static final String getMyInitiateRepresentativeList = Url + "/Representative/getMyInitiateRepresentativeList.htm";//我发布的人大政协
    public static final String getRepresentativeDetail = Url + "/Representative/getRepresentativeDetail.htm";// 人大政协详情
    public static final String getMyRepresentativeDetail = Url + "/Representative/getMyRepresentativeDetail.htm";//人大代表政协委员详情我发起的


    //爱心捐赠 爱心捐赠活动时间
    public static final String getOfferLoveCalendar = Url + "/OfferLove/getOfferLoveCalendar.htm";//年份到月
    /**
     * The OfferLove fields build on /OfferLove. The later getOfferLoveClass,
     * getOfferLoveOrganization, getOfferLoveArea and getPassedOfferLoveList share it, though they
     * are declared apart from this group.
     */
    public static final String writeOfferLoveActivities = Url + "/OfferLove/writeOfferLoveActivities.htm";//发布修改爱心项目
    public static final String getOfferLoveActivitiesEdit = Url + "/OfferLove/getOfferLoveActivitiesEdit.htm";//修改时有状态获取
    public static final String getOfferLoveList = Url + "/OfferLove/getOfferLoveList.htm";//所有爱心捐赠
    public static final String getMyOfferLoveList = Url + "/OfferLove/getMyOfferLoveList.htm";//我发起的爱心捐赠
    public static final String getOfferLoveDetail = Url + "/OfferLove/getOfferLoveDetail.htm";//所有爱心捐赠详情
    public static final String getMyOfferLoveDetail = Url + "/OfferLove/getMyOfferLoveDetail.htm";//我发起的爱心捐赠详情
    public static final String getAdminOfferLoveList = Url + "/OfferLove/getAdminOfferLoveList.htm";//管理员爱心捐赠列表
    public static final String getEditOfferLoveReport = Url + "/OfferLove/getEditOfferLoveReport.htm";//获取编辑信息
    public static final String writeOfferLoveReport = Url + "/OfferLove/writeOfferLoveReport.htm";//上报爱心捐赠


    /**
     * Each Reunion field is final and builds on /Reunion. Reunion_GetChildCommentList and
     * Reunion_getReunionCommentList further down use the same segment but are not final.
     */
    public static final String writeReunion = Url + "/Reunion/writeReunion.htm";//发布研讨班学习
    public static final String getReunionClass = Url + "/Reunion/getReunionClass.htm";//获取种类
    public static final String getReunionEdit = Url + "/Reunion/getReunionEdit.htm";//修改时提交已有内容
    public static final String getMyReunionList = Url + "/Reunion/getMyReunionList.htm";//我的研讨班学习列表
    public static final String lsitReunion = Url + "/Reunion/lsitReunion.htm";//全部研讨班学习列表
    public static final String supportReunion = Url + "/Reunion/supportReunion.htm";//点赞研讨班学习
    public static final String detailReunion = Url + "/Reunion/detailReunion.htm";//研讨班学习详情
    public static final String writeReunionCommentList = Url + "/Reunion/writeReunionCommentList.htm";//评论研讨班学习


    /**
     * The Book fields build on /Book. bookBorrow and bookReturn resolve to
     * "…/sjkg/Book/bookBorrow.htm" and "…/sjkg/Book/bookReturn.htm".
     */
    public static final String lsitBook = Url + "/Book/lsitBook.htm";//图书资料列表
    public static final String detailBook = Url + "/Book/detailBook.htm";//详情
    public static final String writeBookCommentList = Url + "/Book/writeBookCommentList.htm";//评论
    public static final String supportBook = Url + "/Book/supportBook.htm";//点赞
    public static final String bookBorrow = Url + "/Book/bookBorrow.htm";//申请借阅
    public static final String bookReturn = Url + "/Book/bookReturn.htm";//申请归还


    public static final String detail_article = Url + "/detail_article.htm"; //学习园地使用的接口


    /**
     * 组织宣传用的接口
     */

    public static final String writePublicity = Url + "/Representative/writePublicity.htm";//发布组织宣传
    /**
     * The publicity fields build on /Representative, the same segment as the representative fields
     * above. The segment alone does not tell the two groups apart.
     */
    public static final String writePublicityStep = Url + "/Representative/writePublicityStep.htm";//添加进度和收藏
    public static final String myPublicityStep = Url + "/Representative/myPublicityStep.htm";//添加进度和收藏,获取组织宣传详情时的进度
    public static final String deletePublicityStep = Url + "/Representative/deletePublicityStep.htm";// 删除我的进度
    public static final String detailPublicity = Url + "/Representative/detailPublicity.htm";// 组织宣传详情


    /**
     * 推荐热点接口
     */
    public static final String getTopicsList = Url + "/Topics/getTopicsList.htm";//推荐热点
    /**
     * The Topics fields build on /Topics. getTopicsList and the five fields after it share that
     * segment.
     */
    public static final String writeTopicsCommentList = Url + "/Topics/writeTopicsCommentList.htm";//写推荐热点评论
    public static final String supportTopics = Url + "/Topics/supportTopics.htm";//点赞
    public static final String getTopicsDetail = Url + "/Topics/getTopicsDetail.htm";//推荐热点详情
    public static final String getImageList = Url + "/Topics/getImageList.htm";//推荐热点内图片列表
    public static final String getTopicsCommentList = Url + "/Topics/getTopicsCommentList.htm";//推荐热点评论列表 + 点赞列表

    public static final String getOfferLoveClass = Url + "/OfferLove/getOfferLoveClass.htm";// 爱心捐赠上报按大类
    /**
     * Built on /OfferLove, the same segment as the earlier OfferLove group, even though declared
     * separately.
     */
    public static final String getOfferLoveOrganization = Url + "/OfferLove/getOfferLoveOrganization.htm";//爱心捐赠上报按组织
    public static final String getOfferLoveArea = Url + "/OfferLove/getOfferLoveArea.htm";//爱心捐赠上报按地区
    public static final String getPassedOfferLoveList = Url + "/OfferLove/getPassedOfferLoveList.htm";//已通过的爱心捐赠


    public static final String getTrainingMemberList = Url + "/phone/getTrainingMemberList.htm";


    //公共安全考试
    public static final String getCommonQuestionList = Url + "/PublicExam/getCommonQuestionList.htm";//公共安全考试试卷
    //*****************问卷调查********************
    public static final String getNaireQuestionList = Url + "/PublicExam/getNaireQuestionList.htm";//问卷调查考试试卷
    /**
     * Built on /PublicExam, so it differs from getQuestionNaireList and submmitQuestionNaire,
     * which build on /Exam.
     */
    public static final String getNaireList = Url + "/PublicExam/getNaireList.htm";//获取试卷列表
    public static final String submmitNaire = Url + "/PublicExam/submmitNaire.htm";//问卷提交


    //主持人改变状态的接口
    public static final String changeSignStatus = Url + "/phone/changeSignStatus.htm";//更改在会状态的接口
    //其他党员查看积分的接口
    public static final String otherPartyScoreDetail = Url + "/phone/otherPartyScoreDetail.htm";//党员学习积分详情
    public static final String getOtherPartyScoreRecord = Url + "/phone/getOtherPartyScoreRecord.htm";

    //研讨班学习 评论二级评论接口
    public static String Reunion_GetChildCommentList = Url + "/Reunion/getChildCommentList.htm";
    /**
     * Not final. Its path is "…/sjkg/Reunion/getReunionCommentList.htm".
     */
    public static String Reunion_getReunionCommentList = Url + "/Reunion/getReunionCommentList.htm";
    //图书资料 详情评论二级评论接口
    public static String Book_getBookCommentList = Url + "/Book/getBookCommentList.htm";
    /**
     * Resolves to "…/sjkg/Book/getChildCommentList.htm". The same file name also exists under
     * /phone, /DayCharity and /Reunion, each held in a different field.
     */
    public static String Book_GetChildCommentList = Url + "/Book/getChildCommentList.htm";


    //首页推荐文章列表
    public static String getPartyRecommendArticleList = Url + "/phone/getPartyRecommendArticleList.htm";

    //党委学习排行榜
    public static String getPartyTopArticleList = Url + "/phone/getPartyTopArticleList.htm";


    //首页专题相关接口
    public static String getSpecialTopicList = Url + "/SpecialArticle/getSpecialTopicList.htm";
    /**
     * The SpecialArticle fields build on /SpecialArticle. getSpecialArticleDetail,
     * studySpecialArticle, collectSpecialArticle and getCollectSpecialArticle, declared further
     * down, share it.
     */
    public static String getSpecialArticleList = Url + "/SpecialArticle/getSpecialArticleList.htm";
    public static String getSpecialCategoryList = Url + "/SpecialArticle/getSpecialCategoryList.htm";
    public static String getSpecialArticleCommentList = Url + "/SpecialArticle/getSpecialArticleCommentList.htm";
    public static String writeSpecialArticleCommentList = Url + "/SpecialArticle/writeSpecialArticleCommentList.htm";
    public static String supportSpecialArticle = Url + "/SpecialArticle/supportSpecialArticle.htm";

    //首页志愿服务
    public static String getVolunteerArticleList = Url + "/va/getVolunteerArticleList.htm";
    /**
     * The volunteer fields build on the short segment /va, giving paths such as
     * "…/sjkg/va/supportVolunteerArticle.htm".
     */
    public static String supportVolunteerArticle = Url + "/va/supportVolunteerArticle.htm";
    public static String getVolunteerArticleCommentList = Url + "/va/getVolunteerArticleCommentList.htm";
    public static String writeVolunteerArticleCommentList = Url + "/va/writeVolunteerArticleCommentList.htm";
    public static String collectVolunteerArticle = Url + "/va/collectVolunteerArticle.htm";
    public static String studyVolunteerArticle = Url + "/va/studyVolunteerArticle.htm";
    public static String getVolunteerArticleDetail = Url + "/va/getVolunteerArticleDetail.htm";

    //首页党日文章
    public static String getPartyDayArticleList = Url + "/pda/getPartyDayArticleList.htm";
    /**
     * These build on /pda, giving paths such as "…/sjkg/pda/supportPartyDayArticle.htm".
     */
    public static String supportPartyDayArticle = Url + "/pda/supportPartyDayArticle.htm";
    public static String getPartyDayArticleCommentList = Url + "/pda/getPartyDayArticleCommentList.htm";
    public static String writePartyDayArticleCommentList = Url + "/pda/writePartyDayArticleCommentList.htm";
    public static String studyPartyDayArticle = Url + "/pda/studyPartyDayArticle.htm";
    public static String collectPartyDayArticle = Url + "/pda/collectPartyDayArticle.htm";
    public static String getPartyDayArticleDetail = Url + "/pda/getPartyDayArticleDetail.htm";

    //首页红色初心文章
    public static String getPartyHistoryArticleList = Url + "/pha/getPartyHistoryArticleList.htm";
    /**
     * These build on /pha. The getBirthdayUserList line that follows them builds on /phone
     * instead.
     */
    public static String supportPartyHistoryArticle = Url + "/pha/supportPartyHistoryArticle.htm";
    public static String writePartyHistoryArticleCommentList = Url + "/pha/writePartyHistoryArticleCommentList.htm";
    public static String getPartyHistoryArticleCommentList = Url + "/pha/getPartyHistoryArticleCommentList.htm";
    public static String getBirthdayUserList = Url + "/phone/getBirthdayUserList.htm";
    /**
     * Declared among the /pha fields but built on /SpecialArticle. Here the segment in the string,
     * not the neighbouring fields, decides the path.
     */
    public static String getSpecialArticleDetail = Url + "/SpecialArticle/getSpecialArticleDetail.htm";
    public static String studySpecialArticle = Url + "/SpecialArticle/studySpecialArticle.htm";
    public static String collectSpecialArticle = Url + "/SpecialArticle/collectSpecialArticle.htm";
    public static String getCollectSpecialArticle = Url + "/SpecialArticle/getCollectSpecialArticle.htm";

    /**
     * Back on /pha: studyPartyHistoryArticle, collectPartyHistoryArticle and
     * getPartyHistoryArticleDetail share the segment of the fields above.
     */
    public static String studyPartyHistoryArticle = Url + "/pha/studyPartyHistoryArticle.htm";
    public static String collectPartyHistoryArticle = Url + "/pha/collectPartyHistoryArticle.htm";
    public static String getPartyHistoryArticleDetail = Url + "/pha/getPartyHistoryArticleDetail.htm";

    //消息详情
    public static String myMessageInfo = Url + "/phone/myMessageInfo.htm";

    //我的专题
    public static String getCollectSubjectArticle = Url + "/subart/getCollectSubjectArticle.htm";
    /**
     * The subart fields build on /subart. getCollectSubjectArticle through getSubArtList all share
     * it.
     */
    public static String getSubArtCategoryList = Url + "/subart/getSubArtCategoryList.htm";
    public static String studySubjectArticle = Url + "/subart/studySubjectArticle.htm";
    public static String writeSubjectArticleCommentList = Url + "/subart/writeSubjectArticleCommentList.htm";
    public static String getSubArtCommentList = Url + "/subart/getSubArtCommentList.htm";
    public static String supportSubjectArticle = Url + "/subart/supportSubjectArticle.htm";
    public static String collectSubjectArticle = Url + "/subart/collectSubjectArticle.htm";
    public static String getSubjectArticleDetail = Url + "/subart/getSubjectArticleDetail.htm";
    public static String getSubArtList = Url + "/subart/getSubArtList.htm";

    //意见反馈留言板
    public static String writeFeedBackMailbox = Url + "/phone/writeFeedBackMailbox.htm";
    /**
     * The feedback-mailbox fields, including writeFeedBackMailboxReply, build on /phone.
     */
    public static String getMyFeedBackMailbox = Url + "/phone/getMyFeedBackMailbox.htm";
    public static String getFeedBackMailboxReply = Url + "/phone/getFeedBackMailboxReply.htm";
    public static String deleteFeedBackMailbox = Url + "/phone/deleteFeedBackMailbox.htm";
    public static String writeFeedBackMailboxReply = Url + "/phone/writeFeedBackMailboxReply.htm";
    //县处级政治生日接口
    public static String writePartyBirthdayBlessing = Url + "/phone/writePartyBirthdayBlessing.htm";

    //取消收藏题库题目的接口
    public static String collectBankQuestion = Url + "/Exam/collectBankQuestion.htm";

    //获取生日好友列表
    public static String getBirthdayBlessingUserList = Url + "/phone/getBirthdayBlessingUserList.htm";

    //试题分类
    public static String getCollectQuestionCategory = Url + "/Exam/getCollectQuestionCategory.htm";
    //考试收藏列表
    public static String getCollectQuestions = Url + "/Exam/getCollectQuestions.htm";

    //授权查看消息列表
    public static String getUserMessageTypeList = Url + "/phone/getUserMessageTypeList.htm";

    //读取消息
    public static String readMyMessage = Url + "/phone/readMyMessage.htm";

    //启动app获取配置
    public static String getStartUpSetting = Url + "/phone/getStartUpSetting.htm";
     /**
      * A separate file name, getStartUpSettingv1.htm, under the same /phone segment as
      * getStartUpSetting. The two fields never share a value.
      */
     public static String getStartUpSettingv1 = Url + "/phone/getStartUpSettingv1.htm";



    //空中课堂，问答点击进入调查问卷或考试的获取页面数据接口
    public static String getExamConfig = Url + "/Exam/getExamConfig.htm";

    //有效家庭详情接口
    public static String detailStudyConvention = Url + "/StudyConvention/detailStudyConvention.htm";

    /**
     * These StudyConvention fields build on /StudyConvention, as do the list, support, class,
     * write, edit, my-list and delete fields below.
     */
    public static String getStudyConventionCommentList = Url + "/StudyConvention/getStudyConventionCommentList.htm";
    public static String writeStudyConventionCommentList = Url + "/StudyConvention/writeStudyConventionCommentList.htm";


    public static String lsitStudyConvention = Url + "/StudyConvention/lsitStudyConvention.htm";//未审核的列表
    public static String supportStudyConvention = Url + "/StudyConvention/supportStudyConvention.htm";//点赞
    public static String getStudyConventionClass = Url + "/StudyConvention/getStudyConventionClass.htm";//公司组的选项



    public static String writeStudyConvention = Url + "/StudyConvention/writeStudyConvention.htm";

    public static String getStudyConventionEdit = Url + "/StudyConvention/getStudyConventionEdit.htm";//编辑时使用的接口

    public static String getMyStudyConventionList = Url + "/StudyConvention/getMyStudyConventionList.htm";//我的学习列表

    public static String deleteStudyConvention = Url + "/StudyConvention/deleteStudyConvention.htm";//删除学习的接口

    /**
     * The groupmeeting fields, including asyncManagerFile, build on the lower-case segment
     * /groupmeeting.
     */
    public static String listGroupMeeting = Url + "/groupmeeting/listGroupMeeting.htm";//组织生活会列表接口
    public static String getMyGroupMeetingList = Url + "/groupmeeting/getMyGroupMeetingList.htm";//我的组织生活会列表
    
    public static String detailGroupMeeting = Url + "/groupmeeting/detailGroupMeeting.htm";//组织生活会内容详情页


    public static String getGroupMeetingDocumentList = Url + "/groupmeeting/getGroupMeetingDocumentList.htm";//获取组织生活资料列表
    public static String getGroupMeetingSummary= Url + "/groupmeeting/getGroupMeetingSummary.htm";//会议记录获取接口
    public static String getGroupMeetingEdit = Url + "/groupmeeting/getGroupMeetingEdit.htm";//发起生活会编辑时使用的获取
    public static String writeGroupMeeting = Url + "/groupmeeting/writeGroupMeeting.htm";//发生生活会接口
    public static String writeGroupMeetingSummary = Url + "/groupmeeting/writeGroupMeetingSummary.htm";//会议记录编辑提交接口
    public static String cancleGroupMeeting = Url + "/groupmeeting/cancleGroupMeeting.htm";
    /**
     * Not final, like the rest of the /groupmeeting fields. Its path is
     * "…/sjkg/groupmeeting/asyncManagerFile.htm".
     */
    public static String asyncManagerFile= Url + "/groupmeeting/asyncManagerFile.htm";


    /**
     * The meetingstatistics fields build on /meetingstatistics.
     */
    public static String getStaticsOrgList = Url + "/meetingstatistics/getStaticsOrgList.htm";//支委选择的接口
    public static String getMeetingStatisticsList = Url + "/meetingstatistics/getMeetingStatisticsList.htm";//台账展示接口
    public static String getConformityOrgList = Url + "/meetingstatistics/getConformityOrgList.htm";



    public static String writePartyMeetingSummary = Url + "/phone/writePartyMeetingSummary.htm";//党委三会记录编辑提交接口
    public static String getPartyMeetingSummary = Url + "/phone/getPartyMeetingSummary.htm";//党委三会记录获取
    
    public static String getLearningClass = Url + "/learning_news/getLearningClass.htm";//初始化
    /**
     * A distinct file, getLearningClassV1.htm, next to getLearningClass.htm under /learning_news.
     * The two are separate fields.
     */
    public static String getLearningClassV1 = Url + "/learning_news/getLearningClassV1.htm";//初始化
    public static String getLearningNewsList = Url + "/learning_news/getLearningNewsList.htm";//精选课程列表
    public static String getTagLearningNewsList = Url + "/learning_news/getTagLearningNewsList.htm";
    public static String myCollectLearningNews = Url + "/learning_news/myCollectLearningNews.htm";//我的课程
    public static String saveSupportLearningNews = Url + "/learning_news/saveSupportLearningNews.htm";
    public static String saveCollectLearningNews= Url + "/learning_news/saveCollectLearningNews.htm";
    public static String getLearningNewsDetail = Url + "/learning_news/getLearningNewsDetail.htm";
    public static String saveWriteLearningNewsComment = Url + "/learning_news/saveWriteLearningNewsComment.htm";
    public static String getLearningNewsCommentList = Url + "/learning_news/getLearningNewsCommentList.htm";
    public static String getLearningNewsCommentDetail = Url + "/learning_news/getLearningNewsCommentDetail.htm";
    public static String saveSupportLearningComment = Url + "/learning_news/saveSupportLearningComment.htm";
    public static String getSearchLearningNewsList = Url + "/learning_news/getSearchLearningNewsList.htm";
    public static String saveStudyLearningNews = Url + "/learning_news/saveStudyLearningNews.htm";
    public static String getCollectLearningNews = Url + "/learning_news/getCollectLearningNews.htm";
    /**
     * Declared within the learning_news run but built on /phone, so it resolves to
     * "…/sjkg/phone/getSearchHotList.htm".
     */
    public static String getSearchHotList = Url + "/phone/getSearchHotList.htm";




    /**
     * The org_report fields build on /org_report.
     */
    public static String getOrgReportList = Url + "/org_report/getOrgReportList.htm";//组织上报活动列表
    public static String getMyOrgReportList= Url + "/org_report/getMyOrgReportList.htm";//我得组织上报活动列表
    public static String getOrgReportInfo = Url + "/org_report/getOrgReportInfo.htm";//组织上报活动录入获取输入内容
    public static String getOrgReportDetail = Url + "/org_report/getOrgReportDetail.htm";//活动详情
    public static String getMyOrgReportOrganization = Url + "/org_report/getMyOrgReportOrganization.htm";//我的上报组织列表
    public static String saveOrgReportReply = Url + "/org_report/saveOrgReportReply.htm";//组织上报活动回复中的提交接口


    public static String getIndexRecommendNewsTag = Url + "/phone/getIndexRecommendNewsTag.htm";//跳转标签
    /**
     * The democracymeeting fields build on /democracymeeting. writeDemocracyMeeting and
     * getDemocracyMeetingEdit are separate files.
     */
    public static String getMyDemocracyMeetingList = Url + "/democracymeeting/getMyDemocracyMeetingList.htm";
    public static String listDemocracyMeeting = Url + "/democracymeeting/listDemocracyMeeting.htm";
    public static String writeDemocracyMeetingSummary = Url + "/democracymeeting/writeDemocracyMeetingSummary.htm";


    public static String getDemocracyMeetingDocumentList = Url + "/democracymeeting/getDemocracyMeetingDocumentList.htm";//上传材料
    /**
     * Resolves to "…/sjkg/democracymeeting/getDemocracyMeetingSummary.htm".
     */
    public static String getDemocracyMeetingSummary = Url + "/democracymeeting/getDemocracyMeetingSummary.htm";
    public static String detailDemocracyMeeting = Url + "/democracymeeting/detailDemocracyMeeting.htm";//详情
    public static String cancleDemocracyMeeting = Url + "/democracymeeting/cancleDemocracyMeeting.htm";
    public static String getDemocracyMeetingEdit = Url + "/democracymeeting/getDemocracyMeetingEdit.htm";//编辑
    public static String writeDemocracyMeeting = Url + "/democracymeeting/writeDemocracyMeeting.htm";//编辑


    /**
     * Built on the short segment /da, the only field here that uses it.
     */
    public static String getSelfEvaluatePeriod = Url + "/da/getSelfEvaluatePeriod.htm";//获取课程考核用的id
    /**
     * The pioneer_news fields build on /pioneer_news. getDataPagePioneerList, declared further
     * down, shares the segment.
     */
    public static String getRecommendPioneerList= Url + "/pioneer_news/getRecommendPioneerList.htm";
    public static String getPioneerNewsDetail= Url + "/pioneer_news/getPioneerNewsDetail.htm";
    public static String getPioneerNewsList = Url + "/pioneer_news/getPioneerNewsList.htm";
    public static String getPioneerDetail= Url + "/pioneer_news/getPioneerDetail.htm";
    public static String getCollectedPioneerList= Url + "/pioneer_news/getCollectedPioneerList.htm";
    public static String saveCollectPioneer= Url + "/pioneer_news/saveCollectPioneer.htm";
    public static String saveStudyPioneerNews= Url + "/pioneer_news/saveStudyPioneerNews.htm";
    public static String saveSupportPioneerNews= Url + "/pioneer_news/saveSupportPioneerNews.htm";
    public static String getCollectPioneerNews= Url + "/pioneer_news/getCollectPioneerNews.htm";
    public static String saveCollectPioneerNews= Url + "/pioneer_news/saveCollectPioneerNews.htm";
    public static String getNewsList= Url + "/pioneer_news/getNewsList.htm";


    public static String getMyOrgContainUserList= Url + "/phone/getMyOrgContainUserList.htm";//获取我的党员队伍
    public static String getMyOrganizationInfo= Url + "/phone/getMyOrganizationInfo.htm";
    public static String getMyMessageDetail= Url + "/phone/getMyMessageDetail.htm";
    /**
     * Also on /pioneer_news, though declared after several /phone fields.
     */
    public static String getDataPagePioneerList= Url + "/pioneer_news/getDataPagePioneerList.htm";


    //党建考核
    public static String djkh= domain + "/djkh-h5/#/";

    //百日答题的地址
    public static String wydt= domain +"/hundred-quiz/";

    public static String app_protocol = Url + "/detail_webpage.htm?id=836c380015314bf0b2cbce4c8c7ae74e";//协议文章页面
}
