/*
 * The data file of the news-server stand-in (stubs/server/data/news.txt): articles, media, events,
 * specials, themes, the newest app version, the advert and ready accounts. Its header tells the record formats.
 */
package newsserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {
	static final class Article {
		String id, time, title, desc;
		String[] lists, body;
		long media;
		int images;
		boolean video;
	}

	static final class Media {
		long id;
		int type;
		String title, slogan, desc;
	}

	static final class Event {
		String id, media, time, ends, address, title, desc;
	}

	/** Newest first (highest id first), as the lists are paged. */
	final List<Article> articles = new ArrayList<>();
	final List<Event> events = new ArrayList<>();
	final Map<String, Article> article = new HashMap<>();
	final Map<String, Event> event = new HashMap<>();
	final Map<Long, Media> media = new LinkedHashMap<>();
	final List<String[]> users = new ArrayList<>();
	final Map<String, String[]> special = new LinkedHashMap<>(), topic = new LinkedHashMap<>();
	String[] version, advert;

	Data(File dir) throws IOException {
		for (String line : Files.readAllLines(new File(dir, "news.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			if (f[0].equals("news")) {
				Article a = new Article();
				a.id = f[1];
				a.lists = f[2].split(",");
				a.media = Long.parseLong(f[3]);
				a.time = f[4];
				a.video = f[5].endsWith("v");
				a.images = Integer.parseInt(f[5].replace("v", ""));
				a.title = f[6];
				a.desc = f[7];
				a.body = f[8].split("~");
				articles.add(a);
				article.put(a.id, a);
			} else if (f[0].equals("media")) {
				Media m = new Media();
				m.id = Long.parseLong(f[1]);
				m.type = Integer.parseInt(f[2]);
				m.title = f[3];
				m.slogan = f[4];
				m.desc = f[5];
				media.put(m.id, m);
			} else if (f[0].equals("event")) {
				Event e = new Event();
				e.id = f[1];
				e.media = f[2];
				e.time = f[3];
				e.ends = f[4];
				e.address = f[5];
				e.title = f[6];
				e.desc = f[7];
				events.add(e);
				event.put(e.id, e);
			} else if (f[0].equals("special")) {
				special.put(f[1], f);
			} else if (f[0].equals("topic")) {
				topic.put(f[1], f);
			} else if (f[0].equals("user")) {
				users.add(f);
			} else if (f[0].equals("version")) {
				version = f;
			} else if (f[0].equals("advert")) {
				advert = f;
			}
		}
		articles.sort(Comparator.comparingLong((Article a) -> Long.parseLong(a.id)).reversed());
		events.sort(Comparator.comparingLong((Event e) -> Long.parseLong(e.id)).reversed());
	}
}
