package apistandin;

import java.util.List;

/**
 * JSON shapes for ApiServer. The reply records mirror the app's Gson classes one to one: each
 * component name is the Kotlin property name (or its @SerializedName) of the class named beside
 * it, so Gson writes exactly the fields the app reads. The seed records describe seed.json.
 */
final class Wire {
    private Wire() {}

    // ---- replies (com.mt.certiprep...) ----

    /** data/response/BaseResponse: code 0 = success. */
    record Base(int code, String message, Object globalData, Object data) {}

    /** data/response/AuthResponse */
    record Auth(String userId, String token, String name, String username) {}

    /** data/response/ExamCardResponse; progress and accuracy are fractions 0..1. */
    record ExamCard(long id, String subjectName, String subjectTitle, String scheduledDate,
                    long subjectId, Double progress, String iconUrl, String aiRecommendation,
                    Integer totalQuestions, Integer completedQuestions, Integer totalCorrected,
                    Double accuracy, Boolean enrolled,
                    List<PackageStatus> studyQuestionPackageResponses) {}

    /** model/StudyQuestionPackageResponse; questionPackageId is the package number in its subject (1..n). */
    record PackageStatus(Long id, Long userId, Long subjectId, Long studyPlanId,
                         Integer totalQuestions, Integer completedQuestions, String status,
                         int questionPackageId, String startDate, String endDate,
                         String createdAt, String updatedAt) {}

    /** data/response/DashboardDetailResponse and its nested classes. */
    record DashboardDetail(UpcomingExam upcomingExamDetails, StudyProgress studyProgress,
                           StudyStats studyStats, List<DailyDuration> performanceData,
                           String aiRecommendation, String title) {}
    record UpcomingExam(String date, String details, String title) {}
    record StudyProgress(double progress) {}
    record StudyStats(String questions, String accuracy, String timeStudy, String timeToExam) {}
    record DailyDuration(String date, double durationMinutes) {}

    /** data/response/StudyPlanResponse; the two dates are java.util.Date on the app's side. */
    record StudyPlan(int totalQuestions, int completedQuestions, int dailyTarget, String startDate,
                     String examDate, Float progress, String foundationRecommendation,
                     String practiceRecommendation, String masteryRecommendation) {}

    /** data/response/QuestionOptionResponse */
    record Option(long id, int questionId, int optionOrder, String optionText, boolean correct) {}

    /** data/response/QuestionResponse; correctAnswer is the 0-based index of the correct option. */
    record Question(long id, String subject, String content, int correctAnswer, String explanation,
                    String difficulty, String aiExplanation, List<Option> options) {}

    /** data/response/StudyQuestionResponse */
    record StudyQuestion(Long id, Long studyId, Long userId, Long subjectId, Long questionId,
                         Long selectedOptionId, Boolean isCorrect, Boolean exceedMaxQuestionsPerDay,
                         Integer questionsPerDay, String answeredAt, Integer timeSpentSeconds,
                         int packageId, List<Option> options, String explanation, String content,
                         String difficulty) {}

    /** data/response/StudyResponse */
    record Study(Long id, Long userId, Long subjectId, String startTime, String endTime,
                 Double durationMinutes, String createdAt, String updatedAt,
                 List<Question> remainingQuestions, List<StudyQuestion> doneQuestions,
                 int totalQuestions, int totalDoneQuestions, int totalRemainQuestions) {}

    /** dto/response/BadgeResponse */
    record Badge(int id, String name, String icon, String color, String description, int quantity,
                 String type, boolean unlocked) {}

    /** dto/response/UserProfileResponse; accuracy is a fraction 0..1 (the app multiplies by 100). */
    record UserProfile(String id, String name, String email, int level, List<Badge> badges,
                       double accuracy, int streakDays, String subscriptionType, double studyHours,
                       int medals, int weeklyStreak, String levelName, int ranking,
                       boolean canClaimLevel, String profileImage) {}

    /** data/response/LeaderboardResponse */
    record Leaderboard(UserProfile userProfile, List<UserProfile> topUserProfiles,
                       List<UserProfile> raceUserProfiles) {}

    /** data/model/subs/UserInfo */
    record UserInfo(String name, String email, String profileImage) {}

    // ---- seed.json ----

    record SeedFile(List<SeedSubject> subjects, List<SeedUser> users) {}

    /** examInDays: default exam date (days after enrolment) when a plan names none. */
    record SeedSubject(long id, String name, String title, String iconUrl, int examInDays,
                       List<SeedPackage> packages) {}

    /** opensAfterDays > 0: time-locked until that many days after enrolment. */
    record SeedPackage(int number, String name, boolean premium, int opensAfterDays,
                       List<SeedQuestion> questions) {}

    /** correct: 0-based index into options. difficulty: EASY, MEDIUM or HARD. */
    record SeedQuestion(long id, String content, List<String> options, int correct,
                        String explanation, String difficulty) {}

    /** Other learners; their figures stand for answers given before this server started. */
    record SeedUser(long id, String name, String email, int level, int answered, int correct,
                    int studyMinutes, int streakDays, int activeDaysThisWeek,
                    int packagesCompleted, String subscriptionType) {}
}
