/*
 * Reads an encrypted exam-paper XML file through a decrypting stream, maps its sections onto model
 * objects, and writes them to the paper database tables. doParse registers one SAX listener set
 * per section on a single root element, runs the parse, and then inserts the outline, the catalog
 * and the part rows. Each part row is linked to a catalog id picked by that entry's position in
 * the kept catalog list. While parsing, the listeners share the resource directory and one
 * "current entry" field per repeating section, so each entry's child callbacks fill the object
 * made at its start. On any exception, doParse deletes the rows stored under the current paper set
 * and returns false.
 */
package com.lanvatia.elearning.logic.paper.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.text.TextUtils;
import android.util.Xml;

import com.lanvatia.elearning.framework.log.Logger;
import com.lanvatia.elearning.logic.media.decrypt.DecryptInputStream;
import com.lanvatia.elearning.logic.paper.db.CatalogDBHelper;
import com.lanvatia.elearning.logic.paper.db.OutlineDBHelper;
import com.lanvatia.elearning.logic.paper.db.Part1DBHelper;
import com.lanvatia.elearning.logic.paper.db.Part2DBHelper;
import com.lanvatia.elearning.logic.paper.db.Part3DBHelper;
import com.lanvatia.elearning.logic.paper.db.Part4DBHelper;
import com.lanvatia.elearning.logic.paper.db.Part5DBHelper;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part1Info;
import com.lanvatia.elearning.logic.paper.model.Part2Info;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.logic.paper.model.Part4Info;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.logic.record.db.AnswerRecordDBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * 解析Directory.xml,其中Directory.xml为加密文件
 */
public class QuestionParser {

    /**
     * Grandparent directory of the XML file. It is set at the start of doParse and then
     * substituted for every "JS" in the media paths read by the listeners.
     */
    private String resourceDir;
    /**
     * Catalog entry being filled between the start and end callbacks of one 标题目录 element. Its
     * child listeners write into whichever object this holds at that moment.
     */
    private CatalogInfo catalogInfo;
    /**
     * Part one question currently being filled. It is replaced at each 第一部分 start, and the same
     * object is already in the caller's list.
     */
    private Part1Info part1Info;
    /**
     * Part two question currently being filled. The text, NormalAudio and TableImg listeners read
     * its id to decide whether to copy values from an earlier entry.
     */
    private Part2Info part2Info;
    /**
     * Part four entry currently being filled. It is replaced and appended to the list at each 第四部分
     * start.
     */
    private Part4Info part4Info;

    /**
     * Returns true only when parsing and every insert finish without an exception. isOral picks
     * the oral layout: only the part three and part five catalog entries are kept, the paper set
     * gets an "Oral-" prefix, and part one, two and four rows are not stored.
     */
    public boolean doParse(File xmlFile, boolean isOral) {
        boolean success = false;
        OutlineInfo outlineInfo = null;
        try {
            // For "/a/b/c/Directory.xml" this gives "/a/b". If the file has no parent, the
            // NullPointerException is thrown before outlineInfo is set, so the catch block deletes
            // nothing.
            resourceDir = xmlFile.getParentFile().getParent();

            // Listeners fire only for elements whose full path from a root named 考题 matches, for
            // example 考题/题库大纲/PaperSet. Elements with the same name at other depths are ignored.
            RootElement documentEl = new RootElement("考题");
            outlineInfo = new OutlineInfo();
            List<CatalogInfo> catalogInfos = new ArrayList<>();

            List<Part1Info> part1Infos = new ArrayList<>();
            List<Part2Info> part2Infos = new ArrayList<>();
            Part3Info part3Info = new Part3Info();
            List<Part4Info> part4Infos = new ArrayList<>();
            Part5Info part5Info = new Part5Info();

            // Every listener must be registered before Xml.parse below obtains the content
            // handler. The order of these seven calls does not matter because each one attaches to
            // a different child element.
            parseOutline(outlineInfo, documentEl);
            parseCatalog(catalogInfos, documentEl, isOral);
            parsePart1(part1Infos, documentEl);
            parsePart2(part2Infos, documentEl);
            parsePart3(part3Info, documentEl);
            parsePart4(part4Infos, documentEl);
            parsePart5(part5Info, documentEl);

            // The parse is synchronous, so all listeners have filled the lists and objects above
            // by the time this returns. A malformed or undecryptable document throws here and goes
            // to the catch block.
            Xml.parse(new DecryptInputStream(xmlFile, "DECRYPT_KEY_PLACEHOLDER"), Xml.Encoding.UTF_8, documentEl.getContentHandler());
            Logger.e("QuestionParser", "解析Directory.xml成功");
            List<CatalogInfo> catalogInfosNew = new ArrayList<>();
            if (isOral) { // 口语试卷只保留第三、第五部分
                // The prefix is added before any insert, so oral rows are stored under a different
                // paper set from the written ones. As a result, the "JS-000" check further down
                // can only match in written mode.
                outlineInfo.setPaperSet("Oral-" + outlineInfo.getPaperSet());
                for (CatalogInfo catalogInfo : catalogInfos) {
                    // The kept entries stay in document order, so in oral mode the part three
                    // entry is normally at index 0 and the part five entry at index 1. A catalog
                    // entry without a CommonTitle makes equals throw, which rolls back.
                    if (catalogInfo.getCommonTitle().equals("第三部分")) {
                        catalogInfosNew.add(catalogInfo);
                    } else if (catalogInfo.getCommonTitle().equals("第五部分")) {
                        catalogInfosNew.add(catalogInfo);
                    }
                }
            } else {
                catalogInfosNew.addAll(catalogInfos);
            }

            // The outline is stored with flag 1 for an oral paper and 0 for a written one.
            new OutlineDBHelper().insert(outlineInfo, isOral ? 1 : 0);
            // The part inserts below read catalog ids with get_id() only after this insert has
            // run.
            new CatalogDBHelper().insert(catalogInfosNew, outlineInfo.getPaperSet());

            // Part one rows are linked to the first catalog entry. An oral paper keeps no part
            // one, two or four, so their rows are not stored in oral mode.
            if (!isOral && part1Infos.size() > 0) {
                new Part1DBHelper().insert(part1Infos, catalogInfosNew.get(0).get_id());
            }

            if (!isOral && part2Infos.size() > 0) {
                // In written mode the part rows are matched to catalog entries purely by position:
                // 0 for part one, 1 for two, 2 for three, 3 for four and 4 for five. Fewer catalog
                // entries than needed makes get throw, and the catch block then deletes what was
                // stored.
                new Part2DBHelper().insert(part2Infos, catalogInfosNew.get(1).get_id());
            }

            // Part three is stored only when its ArticleText is non-null and non-empty. Oral mode
            // takes catalog index 0 (the first kept entry), and written mode takes index 2.
            if (!TextUtils.isEmpty(part3Info.getArticleText())) {
                new Part3DBHelper().insert(part3Info, isOral ? catalogInfosNew.get(0).get_id() : catalogInfosNew.get(2).get_id());
            }

            if (!isOral && part4Infos.size() > 0) {
                new Part4DBHelper().insert(part4Infos, catalogInfosNew.get(3).get_id());
            }

            if (!TextUtils.isEmpty(part5Info.getBackgroundText())) {
                if (isOral) {
                    // In oral mode, with both kept entries present, part five takes index 1. If
                    // only one entry was kept, for example when there is no part three catalog
                    // entry, it takes index 0.
                    new Part5DBHelper().insert(part5Info, catalogInfosNew.size() > 1 ? catalogInfosNew.get(1).get_id() : catalogInfosNew.get(0).get_id());
                } else {
                    // Written mode: the fifth catalog entry.
                    new Part5DBHelper().insert(part5Info, catalogInfosNew.get(4).get_id());
                }
            }

            /********************************* 增加口语试卷（第三、第五部分） ********************************************/
            if ("JS-000".equals(outlineInfo.getPaperSet())) {
                // Stores the same paper a second time as an oral paper named "Oral-JS-000" with
                // outline flag 1. This is only reached in written mode, so the written rows above
                // already exist. After the rename, a later failure makes the catch block delete
                // the "Oral-JS-000" rows, not the "JS-000" ones.
                outlineInfo.setPaperSet("Oral-" + outlineInfo.getPaperSet());
                new OutlineDBHelper().insert(outlineInfo, 1);
                List<CatalogInfo> oralCatalogInfos = new ArrayList<>();
                // This is the same part three catalog object already inserted under "JS-000". Its
                // description and audio are changed in place to the oral values that parseCatalog
                // applies in oral mode. Index 2 and index 4 assume the five-entry written layout.
                CatalogInfo catalogInfo = catalogInfosNew.get(2);
                catalogInfo.setQuestionDesc("        你将有1分钟的时间熟悉屏幕上的短文。在听到开始录音的提示后，请将短文朗读一遍，时间为1分半钟。");
                catalogInfo.setAudio("assets:papers/part3.mp3");
                oralCatalogInfos.add(catalogInfo);
                oralCatalogInfos.add(catalogInfosNew.get(4));
                // The part three and part five rows below read their ids from this list after this
                // insert, at index 0 and 1 respectively.
                new CatalogDBHelper().insert(oralCatalogInfos, outlineInfo.getPaperSet());
                if (!TextUtils.isEmpty(part3Info.getArticleText())) {
                    new Part3DBHelper().insert(part3Info, oralCatalogInfos.get(0).get_id());
                }
                if (!TextUtils.isEmpty(part5Info.getBackgroundText())) {
                    new Part5DBHelper().insert(part5Info, oralCatalogInfos.get(1).get_id());
                }
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            // outlineInfo is null only when the failure happens before it is created, which means
            // while resolving resourceDir. Otherwise the deletes use the paper set as it stood at
            // the failure, including any "Oral-" prefix already added.
            if (outlineInfo != null) {
                new OutlineDBHelper().delete(outlineInfo.getPaperSet());
                new CatalogDBHelper().delete(outlineInfo.getPaperSet());
                new AnswerRecordDBHelper().delete(outlineInfo.getPaperSet());
            }
            success = false;
        }
        return success;
    }

    /**
     * Registers the listeners that fill the paper set and paper name from 考题/题库大纲. Both values are
     * trimmed, and doParse later uses the paper set as the key for every insert and delete.
     */
    private void parseOutline(final OutlineInfo outlineInfo, RootElement documentEl) {
        Element outlineEl = documentEl.getChild("题库大纲");
        outlineEl.getChild("PaperSet").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                outlineInfo.setPaperSet(body.trim());
            }
        });

        outlineEl.getChild("PaperName").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                outlineInfo.setPaperName(body.trim());
            }
        });
    }

    /**
     * Collects one CatalogInfo per 标题目录 element, in document order. isOral swaps in a fixed part
     * three description and audio. doParse relies on this order when it picks catalog ids by
     * index.
     */
    private void parseCatalog(final List<CatalogInfo> catalogInfos, RootElement documentEl, final boolean isOral) {
        Element catalogEl = documentEl.getChild("标题目录");
        catalogEl.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // A fresh object for each catalog element, so values from the previous entry
                // cannot carry over. It is added to the list only when the element ends.
                catalogInfo = new CatalogInfo();
            }
        });

        catalogEl.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                catalogInfos.add(catalogInfo);
            }
        });

        catalogEl.getChild("CommonTitle").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                catalogInfo.setCommonTitle(body.trim());
            }
        });

        catalogEl.getChild("QuestionTitle").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                catalogInfo.setQuestionTitle(body.trim());
            }
        });

        catalogEl.getChild("QuestionDescription").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // 口语考试的特殊处理
                if ("第三部分".equals(catalogInfo.getCommonTitle()) && isOral) {
                    // The override applies only when CommonTitle appears before
                    // QuestionDescription inside the same catalog element. Otherwise the title is
                    // still null here, and the body is used as is.
                    catalogInfo.setQuestionDesc("        你将有1分钟的时间熟悉屏幕上的短文。在听到开始录音的提示后，请将短文朗读一遍，时间为1分半钟。");
                } else {
                    // Unlike the other fields, the description body is stored untrimmed, so its
                    // leading spaces and line breaks are kept.
                    catalogInfo.setQuestionDesc(body);
                }
            }
        });

        catalogEl.getChild("Audio").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // 口语考试的特殊处理
                if ("第三部分".equals(catalogInfo.getCommonTitle()) && isOral) {
                    // In oral mode, part three points to a bundled asset instead of a file under
                    // resourceDir. Like the description, this depends on CommonTitle having come
                    // first.
                    catalogInfo.setAudio("assets:papers/part3.mp3");
                } else {
                    // With resourceDir "/a/b", "JS\\audio\\1.mp3" becomes "/a/b\\audio\\1.mp3" and
                    // then "/a/b/audio/1.mp3". Every "JS" in the text is replaced, not only a
                    // leading one. Backslashes inside resourceDir also become slashes.
                    catalogInfo.setAudio(body.trim().replace("JS", resourceDir).replace("\\", "/"));
                }
            }
        });
    }

    /**
     * Builds one Part1Info per 第一部分 element. Plain fields are trimmed, and media paths are
     * resolved against resourceDir with the same rewrite as the catalog audio.
     */
    public void parsePart1(final List<Part1Info> part1Infos, RootElement documentEl) {
        Element part1El = documentEl.getChild("第一部分");
        part1El.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Unlike the catalog entries, part one entries are appended when they start, so
                // the list already holds the entry while its children are being read.
                part1Info = new Part1Info();
                part1Infos.add(part1Info);
            }
        });

        part1El.getChild("ID").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part1Info.setId(body.trim());
            }
        });

        part1El.getChild("Text").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part1Info.setText(body.trim());
            }
        });

        part1El.getChild("NormalAudio").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part1Info.setNormalAudio(body.trim().replace("JS", resourceDir).replace("\\", "/"));
            }
        });

        part1El.getChild("Question").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part1Info.setQuestion(body.trim());
            }
        });

        part1El.getChild("AitemText").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part1Info.setAitemText(body.trim());
            }
        });

        part1El.getChild("BitemText").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part1Info.setBitemText(body.trim());
            }
        });

        part1El.getChild("CitemText").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part1Info.setCitemText(body.trim());
            }
        });

        part1El.getChild("AitemImg").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part1Info.setAitemImg(body.trim().replace("JS", resourceDir).replace("\\", "/"));
            }
        });

        part1El.getChild("BitemImg").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part1Info.setBitemImg(body.trim().replace("JS", resourceDir).replace("\\", "/"));
            }
        });

        part1El.getChild("CitemImg").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part1Info.setCitemImg(body.trim().replace("JS", resourceDir).replace("\\", "/"));
            }
        });

        part1El.getChild("Currect").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Currect is trimmed so it can be compared with the chosen option without stray
                // whitespace.
                part1Info.setCurrect(body.trim());
            }
        });

        part1El.getChild("TitleAudio").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part1Info.setTitleAudio(body.trim().replace("JS", resourceDir).replace("\\", "/"));
            }
        });
    }

    /**
     * Builds one Part2Info per 第二部分 element. Some questions reuse the text, NormalAudio and
     * TableImg of an earlier entry, which is picked by that entry's position in the list.
     */
    public void parsePart2(final List<Part2Info> part2Infos, RootElement documentEl) {

        Element part2El = documentEl.getChild("第二部分");

        part2El.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Appended at start, so during its child callbacks the current entry is the last
                // element of part2Infos.
                part2Info = new Part2Info();
                part2Infos.add(part2Info);
            }
        });

        part2El.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // The text, audio and table listeners compare this id as a trimmed string. So ID
                // must come before those elements inside each entry; otherwise the id is still
                // null and the entry keeps its own body.
                part2Info.setId(body.trim());
            }
        });

        part2El.getChild("text").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // 这些小题沿用前面已解析小题的text
                if ("12".equals(part2Info.getId())) {  // 第12小题
                    // Copies from list positions, not from ids. Id "12" takes entry 0, ids "14"
                    // and "15" take entry 2, and ids "17" to "20" take entry 5. If fewer entries
                    // exist yet, get throws and doParse rolls back.
                    part2Info.setText(part2Infos.get(0).getText());
                } else if ("14".equals(part2Info.getId()) || "15".equals(part2Info.getId())) {  // 第14、15小题
                    part2Info.setText(part2Infos.get(2).getText());
                } else if ("17".equals(part2Info.getId()) || "18".equals(part2Info.getId())
                        || "19".equals(part2Info.getId()) || "20".equals(part2Info.getId())) {  // 第17、18、19、20小题
                    part2Info.setText(part2Infos.get(5).getText());
                } else {
                    // The text body is stored untrimmed, as are Problemtext and QuestionsText.
                    part2Info.setText(body);
                }
            }
        });

        part2El.getChild("Problemtext").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part2Info.setProblemtext(body);
            }
        });

        part2El.getChild("NormalAudio").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {

                // 这些小题沿用前面已解析小题的NormalAudio
                if ("12".equals(part2Info.getId())) {  // 第12小题
                    part2Info.setNormalAudio(part2Infos.get(0).getNormalAudio());
                } else if ("14".equals(part2Info.getId()) || "15".equals(part2Info.getId())) {  // 第14、15小题
                    part2Info.setNormalAudio(part2Infos.get(2).getNormalAudio());
                } else if ("17".equals(part2Info.getId()) || "18".equals(part2Info.getId())
                        || "19".equals(part2Info.getId()) || "20".equals(part2Info.getId())) {  // 第17、18、19、20小题
                    part2Info.setNormalAudio(part2Infos.get(5).getNormalAudio());
                } else {
                    // Entries that do not share audio resolve their own path under resourceDir.
                    // The shared entries copy a path that was already resolved.
                    part2Info.setNormalAudio(body.trim().replace("JS", resourceDir).replace("\\", "/"));
                }
            }
        });

        part2El.getChild("TableImg").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {

                // 这些小题沿用前面已解析小题的TableImg
                if ("12".equals(part2Info.getId())) {  // 第12小题
                    part2Info.setTableImg(part2Infos.get(0).getTableImg());
                } else if ("14".equals(part2Info.getId()) || "15".equals(part2Info.getId())) {  // 第14、15小题
                    part2Info.setTableImg(part2Infos.get(2).getTableImg());
                } else if ("17".equals(part2Info.getId()) || "18".equals(part2Info.getId())
                        || "19".equals(part2Info.getId()) || "20".equals(part2Info.getId())) {  // 第17、18、19、20小题
                    part2Info.setTableImg(part2Infos.get(5).getTableImg());
                } else {
                    // Same sharing rule as the text and audio above, applied to the table image.
                    part2Info.setTableImg(body.trim().replace("JS", resourceDir).replace("\\", "/"));
                }
            }
        });

        part2El.getChild("Answer1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part2Info.setAnswer1(body.trim());
            }
        });

        part2El.getChild("Answer2").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part2Info.setAnswer2(body.trim());
            }
        });

        part2El.getChild("Answer3").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part2Info.setAnswer3(body.trim());
            }
        });

        part2El.getChild("Currect").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part2Info.setCurrect(body.trim());
            }
        });

        part2El.getChild("QuestionsText").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part2Info.setQuestionsText(body);
            }
        });

        part2El.getChild("QuestionsAudio").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part2Info.setQuestionsAudio(body.trim().replace("JS", resourceDir).replace("\\", "/"));
            }
        });
    }

    /**
     * Part three is a single object without a start listener. If the document has more than one
     * 第三部分 element, each later value overwrites the earlier one.
     */
    public void parsePart3(final Part3Info part3Info, RootElement documentEl) {

        Element part3El = documentEl.getChild("第三部分");

        part3El.getChild("ArticleText").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Stored untrimmed. doParse stores part three only when this text is non-empty.
                part3Info.setArticleText(body);
            }
        });
        part3El.getChild("ReferenceAnswer").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part3Info.setReferenceAnswer(body);
            }
        });
        part3El.getChild("Video").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part3Info.setVideo(body.trim().replace("JS", resourceDir).replace("\\", "/"));
            }
        });
        part3El.getChild("ReadAudio").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part3Info.setReadAudio(body.trim().replace("JS", resourceDir).replace("\\", "/"));
            }
        });
        part3El.getChild("AnswerAudio").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part3Info.setAnswerAudio(body.trim().replace("JS", resourceDir).replace("\\", "/"));
            }
        });
    }

    /**
     * Builds one Part4Info per 第四部分 element. Text fields are kept as read, and media paths are
     * trimmed and resolved under resourceDir.
     */
    public void parsePart4(final List<Part4Info> part4Infos, RootElement documentEl) {

        Element part4El = documentEl.getChild("第四部分");

        part4El.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // Appended at start, so an entry with no children is still stored as an empty row.
                part4Info = new Part4Info();
                part4Infos.add(part4Info);
            }
        });

        part4El.getChild("BackgroundText").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part4Info.setBackgroundText(body);
            }
        });

        part4El.getChild("BackgroundVideo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part4Info.setBackgroundVideo(body.trim().replace("JS", resourceDir).replace("\\", "/"));
            }
        });

        part4El.getChild("BackgroundAudio").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part4Info.setBackgroundAudio(body.trim().replace("JS", resourceDir).replace("\\", "/"));
            }
        });

        part4El.getChild("ProblemTxID").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part4Info.setProblemTxID(body.trim());
            }
        });

        part4El.getChild("ProblemAudio").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part4Info.setProblemAudio(body.trim().replace("JS", resourceDir).replace("\\", "/"));
            }
        });

        part4El.getChild("StemText").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part4Info.setStemText(body);
            }
        });

        part4El.getChild("StemAudio").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part4Info.setStemAudio(body.trim().replace("JS", resourceDir).replace("\\", "/"));
            }
        });

        part4El.getChild("AnswerText").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part4Info.setAnswerText(body);
            }
        });
        part4El.getChild("AnswerAudio").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part4Info.setAnswerAudio(body.trim().replace("JS", resourceDir).replace("\\", "/"));
            }
        });

        part4El.getChild("ReferenceAnswer").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part4Info.setReferenceAnswer(body);
            }
        });
    }

    /**
     * Part five is a single object like part three, so repeated elements overwrite earlier values.
     * doParse stores it only when BackgroundText is non-empty.
     */
    public void parsePart5(final Part5Info part5Info, RootElement documentEl) {
        Element part5El = documentEl.getChild("第五部分");

        part5El.getChild("BackgroundText").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // This untrimmed value is the one doParse checks to decide whether part five is
                // stored.
                part5Info.setBackgroundText(body);
            }
        });

        part5El.getChild("BackgroundVideo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part5Info.setBackgroundVideo(body.trim().replace("JS", resourceDir).replace("\\", "/"));
            }
        });

        part5El.getChild("BackgroundAudio").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part5Info.setBackgroundAudio(body.trim().replace("JS", resourceDir).replace("\\", "/"));
            }
        });

        part5El.getChild("StemText").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part5Info.setStemText(body);
            }
        });

        part5El.getChild("StemAudio").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part5Info.setStemAudio(body.trim().replace("JS", resourceDir).replace("\\", "/"));
            }
        });

        part5El.getChild("KeypointsText").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part5Info.setKeypointsText(body);
            }
        });

        part5El.getChild("AnswerText").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                part5Info.setAnswerText(body);
            }
        });

        part5El.getChild("AnswerAudio").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Resolved like every other media path: trimmed, every "JS" replaced by
                // resourceDir, and backslashes turned into slashes.
                part5Info.setAnswerAudio(body.trim().replace("JS", resourceDir).replace("\\", "/"));
            }
        });

        part5El.getChild("ReferenceAnswer").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // The reference answer is kept untrimmed, matching the other text fields of this
                // part.
                part5Info.setReferenceAnswer(body);
            }
        });
    }
}
