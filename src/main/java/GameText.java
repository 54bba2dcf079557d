public class GameText {

    /**
     * Fixed display strings. Entries in storyTexts embed \n line breaks. menuLabels has six
     * entries, storyTexts seven, characterNames five and bonusNames ten.
     */
    public static final String[] menuLabels = {"新 游 戏", "继续游戏", "高 分 榜", "帮   助", "关   于", "退出游戏"};
    public static final String[] storyTexts = {"面对这种种损失和不利\n，他们继续冲锋在战斗\n的最前列，他们靠着一\n种忠诚和目标使得黑暗\n魔君索伦变的忐忑不安\n，心烦意乱。", "随着最后的战斗的加入\n以及黑暗军团的集合，\n甘多夫迫切的想把冈多\n的残兵旧部重整旗鼓。", "甘多夫得到了罗翰国王\n塞奥顿的帮助，人类的\n力量伴随着勇气和那种\n充满热情的忠诚，他们\n面临着有史以来最大的\n考验。", "索伦给了魔戒的守护者\n一个机会去完成他们的\n请求：和弗拉多一起跨\n越狡猾的敌人的地界去\n把魔戒扔到末日山脉的\n火焰中。", "魔戒会在战斗的过程中\n来测试弗拉多的忠诚，\n以及他的人性本身....", "随着战斗的进展，魔戒\n守护者们面临着更加危\n险强大的敌人，但是英\n雄们本身的力量也得到\n了完全的成长。", "最后的关头到了，阿拉\n贡必须抵挡摩多人的大\n军，来为佛拉多争取更\n多的时间。"};
    public static final String[] characterNames = {"魔王", "精灵", "人类", "矮人", "哈比"};
    public static final String[] bonusNames = {"+50生命力", "生命力全满", "+5 飞镖", "+10 飞镖", "魔力", "魔力全满", "生命增加", "+500", "+1000", "+5000"};
}
